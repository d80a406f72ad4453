/*
 * Holds one requested report file for batch export: report id, parameter, and page width and
 * height. batchExportFile reads these and fills in default sizes.
 */
package com.valrerio.batch;

public class BatchReportFile implements IBatchReportFile, Cloneable {
	private double pageHeight;
	private double pageWidth;
	private String reportId;
	private String reportParam;
	public double getPageHeight() {
		return pageHeight;
	}
	public void setPageHeight(double pageHeight) {
		this.pageHeight = pageHeight;
	}
	public double getPageWidth() {
		return pageWidth;
	}
	public void setPageWidth(double pageWidth) {
		this.pageWidth = pageWidth;
	}
	public String getReportId() {
		return reportId;
	}
	public void setReportId(String reportId) {
		this.reportId = reportId;
	}
	public String getReportParam() {
		return reportParam;
	}
	public void setReportParam(String reportParam) {
		this.reportParam = reportParam;
	}
	/**
	 * super.clone already copies all four fields, so the assignments that follow set the same
	 * values again; the strings are shared.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException{
		BatchReportFile br=null;
		br=(BatchReportFile)super.clone();
		br.reportId=this.reportId;
		br.reportParam=this.reportParam;
		br.pageHeight=this.pageHeight;
		br.pageWidth=this.pageWidth;
		return br;
	}
	
	
}
