package com.valrerio.creater.web.upload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 上传的一个文件
 */
public final class FileHolder {
	private final String fileName;
	private final String contentType;
	private final byte[] bytes;

	/**
	 * Package-private, so only classes in this package create holders.
	 */
	FileHolder(String fileName, String contentType, byte[] bytes) {
		this.fileName = fileName;
		this.contentType = contentType;
		this.bytes = bytes;
	}

	/**
	 * 文件的名称，不带客户端的路径
	 */
	public String getFileName() {
		return fileName;
	}

	public String getContentType() {
		return contentType;
	}

	public byte[] getBytes() {
		// Returns the held array itself, so changes made by the caller show up in later saveTo
		// calls.
		return bytes;
	}

	/**
	 * 保存到服务器的文件，需要时创建目录
	 */
	public void saveTo(String path) throws IOException {
		File file = new File(path);
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		OutputStream output = new FileOutputStream(file);
		try {
			output.write(bytes);
		} finally {
			output.close();
		}
	}
}
