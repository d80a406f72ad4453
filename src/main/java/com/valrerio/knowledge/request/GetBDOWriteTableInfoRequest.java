/*
 * Holds the inputs for looking up write-table info: a business data object name, a socket name, a
 * field list and a params string, each stored as given.
 */
package com.valrerio.knowledge.request;

/**
 * 取业务数据对象写入的表及字段。
 */
public class GetBDOWriteTableInfoRequest extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private String bdoName;

	private String socketName;

	/**
	 * The array is kept by reference, so later edits to the caller's array show through this
	 * request.
	 */
	private String[] fields;

	private String params;

	public String getBdoName() {
		return bdoName;
	}

	public void setBdoName(String bdoName) {
		this.bdoName = bdoName;
	}

	public String getSocketName() {
		return socketName;
	}

	public void setSocketName(String socketName) {
		this.socketName = socketName;
	}

	public String[] getFields() {
		return fields;
	}

	public void setFields(String[] fields) {
		this.fields = fields;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}
}
