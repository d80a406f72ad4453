/*
 * Adds one identity string to the DTS base request. DTSOperationBasedTypeRequest builds on it to
 * add the task type.
 */
package com.valrerio.knowledge.request;

/**
 * 针对一个已有导入导出任务（以标识区分）的请求。
 */
public class DTSOperationBasedIdentityRequest extends DTSOperationBaseRequest {

	private static final long serialVersionUID = 1L;

	private String identity;

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}
}
