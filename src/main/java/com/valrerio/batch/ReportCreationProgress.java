/*
 * Holds one report's creation progress, named by the report id fixed at construction.
 * resetCurrentProgress zeroes only the current count and leaves the inherited total in place for
 * the next run.
 */
package com.valrerio.batch;

/**
 * 记录report创建文件的进度信息，如总数，当前处理数
 * 
 */
public class ReportCreationProgress extends CreationProgressBase {
	private String reportId;

	/**
	 * 获取reportId
	 * 
	 * @return 返回reportId。
	 */
	public String getReportId() {
		return reportId;
	}

	/**
	 * 将当前进度还原为0，total保持不变。
	 */
	public void resetCurrentProgress() {
		setCurProgress(0);
	}

	/**
	 * 构造函数。
	 */
	public ReportCreationProgress(String reportId) {
		this.reportId = reportId;

	}

}
