/*
 * Names one business data object and the field names to check against it. Both are stored as
 * given, with no defaults.
 */
package com.valrerio.knowledge.request;

/**
 * 检查业务数据对象的字段。
 */
public class CheckBDOFieldsRequest extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private String bdoName;

	/**
	 * The array is held by reference, so later edits to the caller's array show through this
	 * request.
	 */
	private String[] fieldNames;

	public String getBdoName() {
		return bdoName;
	}

	public void setBdoName(String bdoName) {
		this.bdoName = bdoName;
	}

	public String[] getFieldNames() {
		return fieldNames;
	}

	public void setFieldNames(String[] fieldNames) {
		this.fieldNames = fieldNames;
	}
}
