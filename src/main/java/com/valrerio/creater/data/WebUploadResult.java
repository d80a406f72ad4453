/*
 * Wraps a saved upload's details in a success result with an empty message, and exposes them as an
 * object element.
 */
package com.valrerio.creater.data;

import com.valrerio.core.sys.annotation.ObjectElement;

class WebUploadResult extends WebSuccessResult {

	@ObjectElement
	private UploadInfo uploadInfo;

	public WebUploadResult(UploadInfo uploadInfo) {
		super("");
		this.uploadInfo = uploadInfo;
	}

	public final UploadInfo getUploadInfo() {
		return uploadInfo;
	}
}
