/*
 * Extends BaseResponse with one identity string. It has the same field shape as
 * DTSOperationBaseResponse but does not share that base.
 */
package com.valrerio.knowledge.response;

/**
 * 批量生成报表文件，带回任务的标识。
 */
public class BatchReportsResponse extends BaseResponse {

	private static final long serialVersionUID = 1L;

	private String identity;

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}
}
