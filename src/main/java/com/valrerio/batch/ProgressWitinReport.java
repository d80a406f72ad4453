/*
 * Progress counts for one report, with the report id carried alongside the inherited total and
 * completed count.
 */
package com.valrerio.batch;

public class ProgressWitinReport extends CreationProgressBase {
	private String reportId;

	public void setReportId(String reportId) {
		this.reportId = reportId;
	}

	public String getReportId() {
		return reportId;
	}

}
