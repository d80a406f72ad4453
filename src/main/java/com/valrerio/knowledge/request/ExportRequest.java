/*
 * Base for export requests: a user id plus three switches for allowing job-list errors, running
 * synchronously and multithreaded mode.
 */
package com.valrerio.knowledge.request;

public class ExportRequest extends BaseRequest {
	private String userId;

	/**
	 * Only this flag starts as true; synchronous and multiThreadMode start as false, so a new
	 * request has that combination until the setters change it.
	 */
	private boolean allowErrorInJobList = true;

	private boolean synchronous = false;

	private boolean multiThreadMode = false;

	public void setMultiThreadMode(boolean multiThreadMode) {
		this.multiThreadMode = multiThreadMode;
	}

	public boolean isMultiThreadMode() {
		return multiThreadMode;
	}

	public void setSynchronous(boolean synchronous) {
		this.synchronous = synchronous;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setAllowErrorInJobList(boolean allowErrorInJobList) {
		this.allowErrorInJobList = allowErrorInJobList;
	}

	public boolean isSynchronous() {
		return synchronous;
	}

	public String getUserId() {
		return userId;
	}

	public boolean isAllowErrorInJobList() {
		return allowErrorInJobList;
	}
}
