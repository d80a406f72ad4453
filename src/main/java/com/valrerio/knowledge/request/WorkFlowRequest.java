/*
 * Carries the user, tenant and task ids, a cacheID, a cell name and a params string for one
 * workflow action.
 */
package com.valrerio.knowledge.request;

/**
 * 报表流程操作（启动、签收、完成）的请求。
 */
public class WorkFlowRequest extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private String userId;

	private String tenantId;

	private String taskId;

	/**
	 * cacheID is an int, as in ImportExcel2ReportRequest, and an unset value reads as 0.
	 */
	private int cacheID;

	/**
	 * cellName and params are plain strings that are not parsed here.
	 */
	private String cellName;

	private String params;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public int getCacheID() {
		return cacheID;
	}

	public void setCacheID(int cacheID) {
		this.cacheID = cacheID;
	}

	public String getCellName() {
		return cellName;
	}

	public void setCellName(String cellName) {
		this.cellName = cellName;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}
}
