/*
 * Carries a report type code and a report result over the compressed-response base. The result
 * starts as a fresh ReportJetResult, so getReportJetResult is non-null unless null is set
 * explicitly.
 */
package com.valrerio.knowledge.response;

import com.valrerio.knowledge.object.ReportJetResult;

import java.util.ResourceBundle;

/**
 * 执行报表的响应内容.
 * 
 */
public class ExecuteReportResponse extends CompressResponse{

	private static final long serialVersionUID = -4087256371364987305L;

	static ResourceBundle res = ResourceBundle
	.getBundle("com.valrerio.knowledge.Res");
	
	/**
	 * 报表类型.
	 */
	private int reportType = 0; 
	
	private ReportJetResult reportJetResult=new ReportJetResult();
	
	
	public int getReportType() {
		return reportType;
	}


	public void setReportType(int reportType) {
		this.reportType = reportType;
	}

	public void setReportJetResult(ReportJetResult reportJetResult) {
		this.reportJetResult = reportJetResult;
	}


	public ReportJetResult getReportJetResult() {
		return reportJetResult;
	}


	/**
	 * Always returns an empty string, so logging this response shows neither its fields nor the
	 * base response text.
	 */
	@Override
	public String toString() {
		return "";
	}

}
