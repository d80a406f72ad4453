package com.valrerio.creater.sys;

import com.valrerio.core.sys.DataNewDebug;

/**
 * 文件内容：类型、文件名（可无）和数据
 */
public final class FileContent {
	private final String contentType;
	private final String fileName;
	private final byte[] data;

	public FileContent(String contentType, byte[] data) {
		this(contentType, null, data);
	}

	public FileContent(String contentType, String fileName, byte[] data) {
		// data must not be null, while contentType and fileName may be. The array is stored as
		// given and getData returns that same array.
		DataNewDebug.assertArgumentNull(data, "data", null);
		this.contentType = contentType;
		this.fileName = fileName;
		this.data = data;
	}

	public String getContentType() {
		return contentType;
	}

	public String getFileName() {
		return fileName;
	}

	public byte[] getData() {
		return data;
	}

	/**
	 * 有文件名时才向浏览器输出文件名
	 */
	public boolean isWriteFileName() {
		// An empty name counts as no name.
		return fileName != null && fileName.length() > 0;
	}
}
