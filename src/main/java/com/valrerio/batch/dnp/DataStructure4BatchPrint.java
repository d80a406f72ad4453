/*
 * Carries one batch print request: five delimited list strings set by the caller, and the arrays
 * that parseParam splits them into. parseParam must run before verifyParam or any fetch method,
 * because those read only the arrays, which stay null until then. verifyParam accepts either no
 * entries at all or arrays of equal length in all five.
 */
package com.valrerio.batch.dnp;

/**
 * this class represent parameters for once batch print
 * */
public class DataStructure4BatchPrint {
	private String reportId;
	private int reportType;
	/**
	 * Raw lists as received; reportParamList is split on "|||" and the others on ";".
	 */
	private String resultFileNameList;
	private String reportParamList;
	private String resultFileParentFolderIdList;
	private String resultFilePageWidthList;
	private String resultFilePageHeightList;
	/**
	 * Parsed arrays; an array stays null if its list string was null at parse time.
	 */
	private String[] resultFileNames;
	private String[] reportParams;
	private String[] resultFileParentFolderIds;
	private String[] resultFilePageWidths;
	private String[] resultFilePageHeights;
	
	public String[] fetchReportParams(){
		return reportParams;
	}
	public String getResultFileParentFolderIdList(){
		return resultFileParentFolderIdList;
	}
	public String getReportParamList(){
		return reportParamList;
	}
	public String getReportId() {
		return reportId;
	}
	public String[] fetchResultFileParentFolderIds(){
		return resultFileParentFolderIds;
	}
	public String getResultFileNameList() {
		return resultFileNameList;
	}
	public String[] fetchResultFileNames(){
		return resultFileNames;
	}
	public String[] fetchResultFilePageHeights(){
		return resultFilePageHeights;
	}
	public String getResultFilePageHeightList() {
		return resultFilePageHeightList;
	}
	public void setResultFilePageWidthList(String resultFilePageWidthList) {
		this.resultFilePageWidthList = resultFilePageWidthList;
	}
	public void setResultFileParentFolderIdList(
			String resultFileParentFolderIdList) {
		this.resultFileParentFolderIdList = resultFileParentFolderIdList;
	}
	public void setReportParamList(String reportParamList) {
		this.reportParamList = reportParamList;
	}
	public void setReportId(String reportId) {
		this.reportId = reportId;
	}
	public void setResultFileNameList(String resultFileNameList) {
		this.resultFileNameList = resultFileNameList;
	}
	public void setResultFilePageHeightList(String resultFilePageHeightList) {
		this.resultFilePageHeightList = resultFilePageHeightList;
	}

	public void setReportType(int reportType) {
		this.reportType = reportType;
	}
	public String getResultFilePageWidthList() {
		return resultFilePageWidthList;
	}
	
	public String[] fetchResultFilePageWidths(){
		return resultFilePageWidths;
	}
	public int getReportType() {
		return reportType;
	}
	
	// 检验客户端传过来的参数是否满足需求
	public boolean verifyParam(){
		//每个参数列表都没有元素，也是通过的
		if( reportParams == null || reportParams.length <= 0 )
			if( resultFileNames == null || resultFileNames.length <= 0 )
				if( resultFileParentFolderIds == null || resultFileParentFolderIds.length <= 0 )
					if( resultFilePageWidths == null || resultFilePageWidths.length <= 0 )
						if( resultFilePageHeights == null || resultFilePageHeights.length <= 0 )
							return true;
		
		//所有参数列表的长度相同，也是通过的，否则就是不通过。
		if( reportParams == null || resultFileNames == null ||
			resultFileParentFolderIds == null || resultFilePageWidths == null ||
			resultFilePageHeights == null )
			return false;
		// Example: names "a;b", params "x|||y", folders "1;1", widths "10;10" and heights "20;20"
		// all give length 2, so the check passes; one extra folder would fail it.
		if( reportParams.length == resultFileNames.length && 
			reportParams.length == resultFileParentFolderIds.length && 
			reportParams.length == resultFilePageWidths.length &&
			reportParams.length == resultFilePageHeights.length )
			return true;
		
		return false;
	}
	// 解析客户端传过来的参数，解析得到的字符串数组将用于后续处理
	public void parseParam(){
		
		// A null list leaves the matching array as it was, so values parsed earlier survive a
		// second call.
		if( resultFileNameList != null ){
			// split drops trailing empty pieces, so "a;b;" gives two names, while an empty string
			// gives one empty name, not zero.
			resultFileNames = resultFileNameList.split(";");
		}
		if( reportParamList != null ){
			// The pattern escapes each pipe, so only the literal "|||" separates report
			// parameters.
			reportParams = reportParamList.split("\\|\\|\\|");
		}
		if( resultFileParentFolderIdList != null ){
			resultFileParentFolderIds = resultFileParentFolderIdList.split(";");
		}
		if( resultFilePageWidthList != null ){
			resultFilePageWidths = resultFilePageWidthList.split(";");
		}
		if( resultFilePageHeightList != null ){
			resultFilePageHeights = resultFilePageHeightList.split(";");
		}
	    
	}
	
}
