/*
 * Bundles all inputs for reading an adapter's data. These are the report and adapter names, a
 * cache id, a params string, an array of GetDataCondition filters, four column roles, extra
 * columns, and output options for compression, binary return type and a download file name. Every
 * value is stored as given through plain accessors, with no checks or defaults beyond Java's zero
 * values.
 */
package com.valrerio.knowledge.request;

/**
 * 取报表数据适配器的数据。
 */
public class GetAdapterDatasRequest extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private String reportName;

	private String adapterName;

	private String cacheId;

	private String params;

	/**
	 * The array keeps the caller's order and is held by reference. Each element's boundSymbol
	 * links it to the element before it.
	 */
	private GetDataCondition[] conds;

	/**
	 * codeField, nameField, valueField and parentField name columns by role. All four are plain
	 * strings and may be left null.
	 */
	private String codeField;

	private String nameField;

	private String valueField;

	private String parentField;

	/**
	 * Names extra columns to return alongside the role columns, and the array is kept by
	 * reference.
	 */
	private String[] addonsFields;

	/**
	 * Primitive option that reads false until set.
	 */
	private boolean needCompress;

	/**
	 * This class does not check the code, and an unset value reads as 0.
	 */
	private int binaryDataReturnType;

	private String downloadFileName;

	public String getReportName() {
		return reportName;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	public String getAdapterName() {
		return adapterName;
	}

	public void setAdapterName(String adapterName) {
		this.adapterName = adapterName;
	}

	public String getCacheId() {
		return cacheId;
	}

	public void setCacheId(String cacheId) {
		this.cacheId = cacheId;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public GetDataCondition[] getConds() {
		return conds;
	}

	public void setConds(GetDataCondition[] conds) {
		this.conds = conds;
	}

	public String getCodeField() {
		return codeField;
	}

	public void setCodeField(String codeField) {
		this.codeField = codeField;
	}

	public String getNameField() {
		return nameField;
	}

	public void setNameField(String nameField) {
		this.nameField = nameField;
	}

	public String getValueField() {
		return valueField;
	}

	public void setValueField(String valueField) {
		this.valueField = valueField;
	}

	public String getParentField() {
		return parentField;
	}

	public void setParentField(String parentField) {
		this.parentField = parentField;
	}

	public String[] getAddonsFields() {
		return addonsFields;
	}

	public void setAddonsFields(String[] addonsFields) {
		this.addonsFields = addonsFields;
	}

	public boolean isNeedCompress() {
		return needCompress;
	}

	public void setNeedCompress(boolean needCompress) {
		this.needCompress = needCompress;
	}

	public int getBinaryDataReturnType() {
		return binaryDataReturnType;
	}

	public void setBinaryDataReturnType(int binaryDataReturnType) {
		this.binaryDataReturnType = binaryDataReturnType;
	}

	public String getDownloadFileName() {
		return downloadFileName;
	}

	public void setDownloadFileName(String downloadFileName) {
		this.downloadFileName = downloadFileName;
	}
}
