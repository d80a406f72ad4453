/*
 * Carries the raw workbook bytes, the target sheet name, four cell-range bounds and a params
 * string, together with the cacheID of the report being filled.
 */
package com.valrerio.knowledge.request;

/**
 * 把 Excel 数据的一个区域导入到填报报表。
 */
public class ImportExcel2ReportRequest extends BaseRequest {

	private static final long serialVersionUID = 1L;

	/**
	 * cacheID is an int here, unlike the string cacheId of GetAdapterDatasRequest.
	 */
	private int cacheID;

	/**
	 * The byte array is held by reference, not copied.
	 */
	private byte[] data;

	private String sheetName;

	/**
	 * The four bounds are plain ints with no order or range checks, and an unset bound reads as 0.
	 */
	private int startRow;

	private int startCol;

	private int endRow;

	private int endCol;

	private String params;

	public int getCacheID() {
		return cacheID;
	}

	public void setCacheID(int cacheID) {
		this.cacheID = cacheID;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public String getSheetName() {
		return sheetName;
	}

	public void setSheetName(String sheetName) {
		this.sheetName = sheetName;
	}

	public int getStartRow() {
		return startRow;
	}

	public void setStartRow(int startRow) {
		this.startRow = startRow;
	}

	public int getStartCol() {
		return startCol;
	}

	public void setStartCol(int startCol) {
		this.startCol = startCol;
	}

	public int getEndRow() {
		return endRow;
	}

	public void setEndRow(int endRow) {
		this.endRow = endRow;
	}

	public int getEndCol() {
		return endCol;
	}

	public void setEndCol(int endCol) {
		this.endCol = endCol;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}
}
