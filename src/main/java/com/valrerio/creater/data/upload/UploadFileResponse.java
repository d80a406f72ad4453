package com.valrerio.creater.data.upload;

import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.data.UploadInfo;

/**
 * What an external upload answers for one file: its name, size and URL.
 */
class UploadFileResponse {
	@SimpleAttribute
	private final String name;
	@SimpleAttribute
	private final int size;
	@SimpleAttribute
	private final String url;

	/**
	 * The values are taken once here, so later changes to info do not show in the response.
	 */
	UploadFileResponse(UploadInfo info) {
		this.name = info.getFileName();
		this.size = info.getFileSize();
		this.url = info.getWebPath();
	}

	public final String getName() {
		return name;
	}

	public final int getSize() {
		return size;
	}

	public final String getUrl() {
		return url;
	}
}
