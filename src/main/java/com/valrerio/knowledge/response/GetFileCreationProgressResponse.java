/*
 * Wraps one progress object for a document-creation request; it is null until set and adds no
 * printing logic beyond the base response.
 */
package com.valrerio.knowledge.response;

import com.valrerio.batch.ProgressWitinUser;

/**
 * 获取文档创建的进度情况的响应.
 */
public class GetFileCreationProgressResponse extends BaseResponse {

	/**
	 * 进度
	 */
	private ProgressWitinUser progressWitinUser = null;

	/**
	 * 设置进度
	 * @param progressWitinUser
	 */
	public void setProgressWitinUser(ProgressWitinUser progressWitinUser) {
		this.progressWitinUser = progressWitinUser;
	}

	/**
	 * 进度
	 * @return
	 */
	public ProgressWitinUser getProgressWitinUser() {
		return progressWitinUser;
	}

}
