/*
 * Holds the outcome of a report generation: the rendered ExcelReportHTMLResult, a cache id, a
 * monitor message, progress counters, a finished flag, a batch id and a state code. A fresh result
 * has cacheId -1 and is unfinished, with pageCount 1, pageRows 0 and state 0.
 */
package com.valrerio.knowledge.object;

import com.valrerio.export.html.ExcelReportHTMLResult;

import java.util.ResourceBundle;

public class ReportJetResult {
	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	/**
	 * 流产报表的内容汇总
	 */
	private ExcelReportHTMLResult content;
	
	/**
	 * 在生成流式报表内容如果内容太大将创建缓存，并把缓存ID回传。
	 * 供后续的生成页面使用缓存重新生成报表。
	 */
	private long cacheId = -1;
	
	/**
	 * 用于监控生成是出现异常
	 */
	private String monitorMsg;
	
	/**
	 * 是否已经生成完成。大报表时，有效
	 */
	private boolean finished = false;
	
	/**
     * 处理的行数
     */
	private long pageCount = 1;
	
	/**
	 * 进展行数
	 */
	private int pageRows = 0;
	/**
	 * 批次ID，用于处理行数监控的定位
	 */
	private String runID;

	public void setContent(ExcelReportHTMLResult content) {
		this.content = content;
	}

	public void setCacheId(long cacheId) {
		this.cacheId = cacheId;
	}

	public ExcelReportHTMLResult getContent() {
		return content;
	}

	public long getCacheId() {
		return cacheId;
	}

	public String getMonitorMsg() {
		return monitorMsg;
	}
	
	/**
	 * 仅在报表流式生成过程有错误时用
	 * @param monitorMsg
	 */
	public void setMonitorMsg(String monitorMsg) {
		this.monitorMsg = monitorMsg;
	}


	public boolean isFinished() {
		return finished;
	}


	public void setFinished(boolean finished) {
		this.finished = finished;
	}
	
	/**
	 * 处理行数
	 * @return
	 */
	public long getPageCount() {
		return pageCount;
	}

	/**
	 * 处理行数
	 * @param pageCount
	 */
	public void setPageCount(long pageCount) {
		// No check ties this value to pageRows or finished; each counter and flag is set
		// independently.
		this.pageCount = pageCount;
	}

	/**
	 * 批次ID，用于处理行数监控的定位
	 * @return
	 */
	public String getRunID() {
		return runID;
	}

	/**
	 * 批次ID，用于处理行数监控的定位
	 * @param runID
	 */
	public void setRunID(String runID) {
		this.runID = runID;
	}

	/**
	 * 0:按页分,已结束;1:按页分,未结束;2:按行分
	 * @return
	 */
	public int getState() {
		// The state field is declared after these accessors, but its initializer still runs at
		// construction, so a new instance reports 0 here.
		return state;
	}

	/**
	 * 0:按页分,已结束;1:按页分,未结束;2:按行分
	 * @param state
	 */
	public void setState(int state) {
		this.state = state;
	}

	/**
	 * 0:按页分,已结束;1:按页分,未结束;2:按行分
	 */
	private int state = 0;

	public int getPageRows() {
		return pageRows;
	}

	public void setPageRows(int pageRows) {
		this.pageRows = pageRows;
	}

	
}
