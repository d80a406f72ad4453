/*
 * Carries one result of executing a query object: column descriptors, row data in several shapes
 * (string grid, server-built arrays, plain object grid, matrix), cache identifiers, header and
 * column extra info, a file and the SQL. Each data field has its own plain setter, and nothing
 * here derives one field from another, so a producer must fill the ones its consumer reads.
 * toString reports only the cache, column, header, count and completion fields.
 */
package com.valrerio.knowledge.response;

import com.valrerio.bdo.Matrix;
import com.valrerio.common.collection.DNArray;
import com.valrerio.db.ExtraCellInfos;
import com.valrerio.db.FieldInfo;
import com.valrerio.knowledge.object.FileProperty;

import java.io.Serializable;
import java.util.ResourceBundle;

/**
 * 分页取得数据的响应内容.
 */
public class ExecuteBDOResponse extends CompressResponse implements
		Serializable {

	static ResourceBundle res = ResourceBundle
	.getBundle("com.valrerio.knowledge.Res");
	
	private Matrix matrix = null;

	/**
	 * Default for cacheId, so a response whose cache id is never set reports -1.
	 */
	public static final int INVALID_CACHE = -1;

	/**
	 * 已执行SQL对应的缓存ID.
	 */
	private int cacheId = INVALID_CACHE;

	/**
	 * 列信息构成的数组.
	 */
	private FieldInfo[] fieldInfos = null;

	/**
	 * Kept separate from fieldInfos and not printed by toString.
	 */
	private FieldInfo[] extraFieldInfos = null;

	private ExtraCellInfos headInfo = null;

	private ExtraCellInfos columnInfo = null;

	/**
	 * 数据的行数.
	 */
	private int rowCount = 0;

	/**
	 * Not tied to rowCount; a producer that sets one must set the other itself.
	 */
	private String[][] rowData = null;

	/**
	 * False until set, so toString shows finishData=false unless the producer flags it.
	 */
	private boolean finishData = false;

	/**
	 * Printed by toString as "; "-joined values; for example, {3,7} gives "cacheIds=3; 7; ". It is
	 * kept apart from the single cacheId field.
	 */
	private int[] cacheIds = null;

	/**
	 * 描述文件的属性和其中的内容
	 */
	private FileProperty file = null;

	/**
	 * Stored as given and left out of toString.
	 */
	private String sql = null;

	/**
	 * 服务器处理完查询内容后直接给客户端的结果数据集.
	 */
	private DNArray[] dnDatas = null;
	
	/**
	 * Accessed through fetchDatas and putDatas rather than a get/set pair, so JavaBeans
	 * introspection does not treat it as a property.
	 */
	private Object[][] datas = null;
	
	/**
	 * 记录原来有多少条数据..
	 */
	private int originalRowCount = 0;

	public FileProperty getFile() {
		return file;
	}

	public void setFile(FileProperty file) {
		this.file = file;
	}

 

	public boolean isFinishData() {
		return finishData;
	}

	public FieldInfo[] getFieldInfos() {
		return fieldInfos;
	}

	public int getCacheId() {
		return cacheId;
	}

	public int getRowCount() {
		return rowCount;
	}

	public void setRowData(String[][] rowData) {
		this.rowData = rowData;
	}

	public void setFinishData(boolean finishData) {
		this.finishData = finishData;
	}

	public void setFieldInfos(FieldInfo[] fieldInfos) {
		this.fieldInfos = fieldInfos;
	}

	public void setCacheId(int cacheId) {
		this.cacheId = cacheId;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	public void setHeadInfo(ExtraCellInfos headInfo) {
		this.headInfo = headInfo;
	}

	public void setColumnInfo(ExtraCellInfos columnInfo) {
		this.columnInfo = columnInfo;
	}

	public void setCacheIds(int[] cacheIds) {
		this.cacheIds = cacheIds;
	}

	public void setMatrix(Matrix matrix) {
		this.matrix = matrix;
	}

	public String[][] getRowData() {
		return rowData;
	}

	public ExtraCellInfos getHeadInfo() {
		return headInfo;
	}

	public ExtraCellInfos getColumnInfo() {
		return columnInfo;
	}

	public int[] getCacheIds() {
		return this.cacheIds;
	}

	public Matrix getMatrix() {
		return matrix;
	}

	/**
	 * Prints "null" for absent arrays and otherwise each element followed by "; ". matrix,
	 * extraFieldInfos, rowData, file, sql, dnDatas, datas and originalRowCount are left out.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(super.toString());
		sb.append("\ncacheId=").append(cacheId);
		sb.append("\nfieldInfos=");
		if (fieldInfos == null) {
			sb.append(fieldInfos);
		} else {
			for (int i = 0; i < fieldInfos.length; i++) {
				sb.append(fieldInfos[i]).append("; ");
			}
		}
		sb.append("\nheadInfo=").append(headInfo);
		sb.append("\ncolumnInfo=").append(columnInfo);
		sb.append("\nrowCount=").append(rowCount);
		sb.append("\nfinishData=").append(finishData);
		sb.append("\ncacheIds=");
		if (cacheIds == null) {
			sb.append(cacheIds);
		} else {
			for (int i = 0; i < cacheIds.length; i++) {
				sb.append(cacheIds[i]).append("; ");
			}
		}
		sb.append("----------------------\n");
		return sb.toString();
	}

	public FieldInfo[] getExtraFieldInfos() {
		return extraFieldInfos;
	}

	public void setExtraFieldInfos(FieldInfo[] extraFieldInfos) {
		this.extraFieldInfos = extraFieldInfos;
	}

	public int getOriginalRowCount() {
		return originalRowCount;
	}

	public void setOriginalRowCount(int originalRowCount) {
		this.originalRowCount = originalRowCount;
	}

	public DNArray[] getDnDatas() {
		return dnDatas;
	}

	public void setDnDatas(DNArray[] dnDatas) {
		this.dnDatas = dnDatas;
	}

	public Object[][] fetchDatas() {
		return datas;
	}

	public void putDatas(Object[][] datas) {
		this.datas = datas;
	}
	
	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

}
