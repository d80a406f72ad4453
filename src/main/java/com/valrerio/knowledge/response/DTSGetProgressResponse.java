/*
 * Adds a Progress object to the DTS base response, so the reply carries both the task identity and
 * its progress.
 */
package com.valrerio.knowledge.response;

import com.valrerio.dnserver.knowledge.dts.object.Progress;

/**
 * 知识项导入导出的进度。
 */
public class DTSGetProgressResponse extends DTSOperationBaseResponse {

	private static final long serialVersionUID = 1L;

	private Progress progress;

	public Progress getProgress() {
		return progress;
	}

	public void setProgress(Progress progress) {
		this.progress = progress;
	}
}
