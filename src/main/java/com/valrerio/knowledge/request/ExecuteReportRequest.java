/*
 * Report execution request that carries report parameters, a report type code and a session id.
 */
package com.valrerio.knowledge.request;

import com.valrerio.knowledge.object.ReportJetPara;

import java.util.ResourceBundle;

public class ExecuteReportRequest extends BaseRequest {
	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	/**
	 * Report type codes, which jump from 2 to 9. reportType starts at 0, the first code, and its
	 * setter does not compare values against these.
	 */
	public static final int REPORT_TYPE_HTA   = 0;
	public static final int REPORT_TYPE_HTE   = 1;
	public static final int REPORT_TYPE_HTW   = 2;
	public static final int REPORT_TYPE_HTM   = 9;
	private ReportJetPara reportJetPara;
	private int reportType;
	/**
	 * Package-private, so classes in this package can read or assign it directly, without the
	 * accessors.
	 */
	String sessionId;
	public ReportJetPara getReportJetPara() {
		return reportJetPara;
	}
	public void setReportType(int reportType){
		this.reportType = reportType;
	}
	public void setReportJetPara(ReportJetPara reportJetPara) {
		this.reportJetPara = reportJetPara;
	}
	public int getReportType(){
		return reportType;
	}
	/**
	 * Always returns an empty string, so logging this request shows none of its fields, not even
	 * those of BaseRequest.
	 */
	@Override
	public String toString() {
		return "";
	}
	public String getSessionId() {
		return sessionId;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	
	
}
