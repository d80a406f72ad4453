package com.valrerio.creater.data;

import com.valrerio.core.sys.annotation.SimpleAttribute;

/**
 * A file uploaded for a field: its name, type and size, where it is kept and its URL.
 */
public class UploadInfo {
	/**
	 * UploadSource builds this object from the posted file, checks it against the limits, and then
	 * saves the file.
	 */
	@SimpleAttribute
	private String fileName;
	@SimpleAttribute
	private String contentType;
	/**
	 * UploadSource compares fileSize directly against UploadLimit.getMaxSize().
	 */
	@SimpleAttribute
	private int fileSize;
	/**
	 * UploadSource saves the posted file to serverPath. A failed save answers with the no-file
	 * error.
	 */
	@SimpleAttribute
	private String serverPath;
	@SimpleAttribute
	private String webPath;

	public final String getFileName() {
		return fileName;
	}

	public final void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public final String getContentType() {
		return contentType;
	}

	public final void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public final int getFileSize() {
		return fileSize;
	}

	public final void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public final String getServerPath() {
		return serverPath;
	}

	public final void setServerPath(String serverPath) {
		this.serverPath = serverPath;
	}

	public final String getWebPath() {
		return webPath;
	}

	public final void setWebPath(String webPath) {
		this.webPath = webPath;
	}
}
