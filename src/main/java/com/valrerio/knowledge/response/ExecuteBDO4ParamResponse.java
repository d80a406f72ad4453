/*
 * Extends CompressResponse with a result set: field infos, rows as strings and as DNArray, a row
 * count and the SQL text. It has the same field shape as GetAdapterDatasResponse.
 */
package com.valrerio.knowledge.response;

import com.valrerio.common.collection.DNArray;
import com.valrerio.db.FieldInfo;

/**
 * 业务数据对象作为参数数据源执行的结果。
 */
public class ExecuteBDO4ParamResponse extends CompressResponse {

	private static final long serialVersionUID = 1L;

	private FieldInfo[] fields;

	/**
	 * datas and dnDatas are two separate row holders, and nothing here keeps them in step.
	 */
	private String[][] datas;

	private DNArray[] dnDatas;

	/**
	 * rowCount is set independently of the arrays, so it need not equal the length of either one.
	 */
	private int rowCount;

	/**
	 * Holds the statement text as a plain string.
	 */
	private String sql;

	public FieldInfo[] getFields() {
		return fields;
	}

	public void setFields(FieldInfo[] fields) {
		this.fields = fields;
	}

	public String[][] getDatas() {
		return datas;
	}

	public void setDatas(String[][] datas) {
		this.datas = datas;
	}

	public DNArray[] getDnDatas() {
		return dnDatas;
	}

	public void setDnDatas(DNArray[] dnDatas) {
		this.dnDatas = dnDatas;
	}

	public int getRowCount() {
		return rowCount;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}
}
