/*
 * Holds a table name, its FieldInfo array and a ConnectionInfo.
 */
package com.valrerio.knowledge.response;

import com.valrerio.db.ConnectionInfo;
import com.valrerio.db.FieldInfo;

/**
 * 业务数据对象写入的表、字段及其连接。
 */
public class GetBDOWriteTableInfoResponse extends BaseResponse {

	private static final long serialVersionUID = 1L;

	private String tableName;

	/**
	 * The array is held by reference, and nothing here checks it against tableName.
	 */
	private FieldInfo[] fields;

	/**
	 * Null until set.
	 */
	private ConnectionInfo connInfo;

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public FieldInfo[] getFields() {
		return fields;
	}

	public void setFields(FieldInfo[] fields) {
		this.fields = fields;
	}

	public ConnectionInfo getConnInfo() {
		return connInfo;
	}

	public void setConnInfo(ConnectionInfo connInfo) {
		this.connInfo = connInfo;
	}
}
