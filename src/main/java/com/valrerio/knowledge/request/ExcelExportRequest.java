/*
 * Batch export request that is compressed by default through its parent. It carries the array of
 * report files to export and a totalFileName string, both stored exactly as given.
 */
package com.valrerio.knowledge.request;

import com.valrerio.batch.BatchReportFile;

public class ExcelExportRequest extends BatchExportRequest {
	private BatchReportFile[] reportFiles;
	private String totalFileName;

	public BatchReportFile[] getReportFiles() {
		return reportFiles;
	}

	public void setReportFiles(BatchReportFile[] reportFiles) {
		this.reportFiles = reportFiles;
	}

	public String getTotalFileName() {
		return totalFileName;
	}

	public void setTotalFileName(String totalFileName) {
		this.totalFileName = totalFileName;
	}
}
