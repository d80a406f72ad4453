/*
 * Base for DTS replies. DTSGetProgressResponse and DTSImportKnowledgeDataResponse both inherit its
 * identity field.
 */
package com.valrerio.knowledge.response;

/**
 * 导入导出（DTS）响应的基类，带回任务的标识。
 */
public class DTSOperationBaseResponse extends BaseResponse {

	private static final long serialVersionUID = 1L;

	private String identity;

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}
}
