/*
 * Describes one result file to produce for a report: its name, alias, report type, key within the
 * report and target parent folder id, plus the creation status it inherits. A new entry starts at
 * STATUS_FILE_NOT_CREATED, the only status that UserFileCreation.searchNextResultFileCreation
 * hands out as pending work. ReportFileCreation.disBandAndCleanUp removes the entry once its
 * status equals STATUS_FILE_CREATED.
 */
package com.valrerio.batch;

/**
 * 用来记录和维护一个ResultFile创建过程,这里的ResultFile可以是doc,xlsx,等结果文件
 */
public class ResultFileCreation extends SvrSideBatchReportFile {
	// 文件状态：未开始，准备中，正在创建，创建完成
	public static int STATUS_FILE_NOT_CREATED = 0;
	public static int STATUS_PREPARE_TO_CREATE = 1;
	public static int STATUS_FILE_CREATING = 2;
	/**
	 * The report cleanup removes entries at this value; any other value keeps the entry in its
	 * report's map.
	 */
	public static int STATUS_FILE_CREATED = 3;

	/**
	 * Starts as an empty string rather than null; ReportFileCreation.getResultFileCreation sets it
	 * to the lookup key right after construction.
	 */
	private String keyInReport = "";// 如果是docResultFile，则是快照报告的fid；如果是excel,则是document
	private int reportType;//Report类型：分统计类Report和 查询Report类型
	private String resultFileName;
	private String resultFileAlias;//文件别名
	private String resultFileParentFolderId; // 文件信息，该resultFile对应的所需操作的parent文件夹的Fid

	/**
	 * The report whose map holds this entry, fixed at construction.
	 */
	private ReportFileCreation parent;
	
	public String getResultFileParentFolderId() {
		return resultFileParentFolderId;
	}

	/**
	 * 把结果文件的名字保存一下,
	 * 
	 * @param resultFileName
	 *            resultFileName
	 */
	public void setResultFileName(String resultFileName) {
		this.resultFileName = resultFileName;

	}

	/**
	 * 文件信息，该resultFile对应的所需操作的parent文件夹的Fid
	 * 
	 * @param resultFileParentFolderId
	 *            文件信息，该resultFile对应的所需操作的parent文件夹的Fid。
	 */
	public void setResultFileParentFolderId(String resultFileParentFolderId) {
		this.resultFileParentFolderId = resultFileParentFolderId;
	}

	/**
	 * 设置Report类型
	 * 
	 * @param reportType
	 *            Report类型。
	 */
	public void setReportType(int reportType) {
		this.reportType = reportType;
	}

	/**
	 * 标识在一上报告中id。如果是docResultFile，则是快照报告的fid；如果是excel,则是document
	 * 
	 * @param keyInReport
	 *            标识在一上报告中id。
	 */
	public void setKeyInReport(String keyInReport) {
		this.keyInReport = keyInReport;
	}

	/**
	 * 获取结果文件名称，包含后面的.dnp,.doc等
	 * 
	 * @return 返回结果文件的名称。
	 */
	public String getResultFileName() {
		return resultFileName;
	}

	/**
	 * 获取Report类型：分统计类Report和 查询Report类型。
	 * 
	 * @return 返回报表类型，分统计类Report和 查询Report类型。
	 */
	public int getReportType() {
		return reportType;
	}

	/**
	 * 获取标识在一上报告中id。如果是docResultFile，则是快照报告的fid；如果是excel,则是document
	 * 
	 * @return 返回在一上报告中id，
	 */
	public String getKeyInReport() {
		return keyInReport;
	}

	/**
	 * 构造函数。
	 */
	public ResultFileCreation(ReportFileCreation parent) {
		// Goes through the synchronized setter inherited from SvrSideBatchReportFile.
		super.setStatus(STATUS_FILE_NOT_CREATED);
		this.parent = parent;

	}

	public ReportFileCreation getParent() {
		return parent;
	}

	/**
	 * 获取结果文件别名。
	 * @return 返回resultFileAlias。
	 */
	public String getResultFileAlias() {
		return resultFileAlias;
	}

	/**
	 * 设置结果文件别名。
	 * @param resultFileAlias 设置结果文件别名。
	 */
	public void setResultFileAlias(String resultFileAlias) {
		this.resultFileAlias = resultFileAlias;
	}



}
