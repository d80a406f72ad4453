/*
 * Adds one CheckResult to the DTS base response, which already carries the task identity. The
 * result is null until set.
 */
package com.valrerio.knowledge.response;

import com.valrerio.dnserver.knowledge.dts.object.CheckResult;

/**
 * 知识项导入（或导入前检查）的结果。
 */
public class DTSImportKnowledgeDataResponse extends DTSOperationBaseResponse {

	private static final long serialVersionUID = 1L;

	private CheckResult checkResult;

	public CheckResult getCheckResult() {
		return checkResult;
	}

	public void setCheckResult(CheckResult checkResult) {
		this.checkResult = checkResult;
	}
}
