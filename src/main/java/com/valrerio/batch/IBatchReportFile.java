/*
 * Accessors for a report file's id, parameter, and page height and width, as implemented by
 * BatchReportFile.
 */
package com.valrerio.batch;

public interface IBatchReportFile {
	double getPageHeight();
	
	void setPageHeight(double height);
	
	double getPageWidth();
	
	void setPageWidth(double width);
	
	String getReportId();
	
	void setReportId(String reportId);
	
	String getReportParam();
	
	void setReportParam(String reportParam);
	
}
