/*
 * Base for messages that carry an uploaded medium, built from either a file or an input stream.
 * The constructors check the arguments and size up front. send uploads the content and hands the
 * returned media id to the subclass through afterUpload. Only then does it run the normal send
 * path, which serializes the filled-in content.
 */
package com.valrerio.dingtalk.model.message;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.dingtalk.DingTalkFileUtil;
import com.valrerio.dingtalk.model.MediaType;
import com.valrerio.im.BaseResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public abstract class BaseStreamMessage<T extends BaseResult> extends BaseMessage<T> {
	private InputStream stream;
	private String fileName;
	/**
	 * True only when built from a File; it selects the file branch in send.
	 */
	private boolean isFile;
	private File file;
	private MediaType mediaType;
	
	protected BaseStreamMessage(MessageType msgtype, MediaType mediaType, File file) {
		super(msgtype);
		DataNewDebug.assertArgumentNull(file, "file", null);
		DataNewDebug.assertArgument(file.exists(), "file", "不存在", null);
		DingTalkFileUtil.fileSizeCheck(file.length(), mediaType);
		this.file = file;
		this.isFile = true;
		this.mediaType = mediaType;
	}

	protected BaseStreamMessage(MessageType msgtype, MediaType mediaType, InputStream stream, String fileName) {
		super(msgtype);
		DataNewDebug.assertArgumentNull(fileName, "fileName", null);
		DataNewDebug.assertArgumentNull(stream, "stream", null);
		try {
			// If available() throws, the size check is skipped and construction goes on.
			DingTalkFileUtil.fileSizeCheck(stream.available(), mediaType);
		} catch (IOException e) {
		}
		this.stream = stream;
		this.fileName = fileName;
		this.mediaType = mediaType;
	}

	final protected InputStream getStream() {
		return stream;
	}

	final protected String getFileName() {
		return fileName;
	}

	final protected boolean isFile() {
		return isFile;
	}

	public abstract void afterUpload(String mediaId);

	@Override
	public T send(String tenantId) {
		try {
			if (isFile()) {
				// File mode opens a fresh stream on each send and closes it after the upload; a
				// caller-supplied stream is not closed here.
				stream = new FileInputStream(file);
				fileName = file.getName();
			}
			afterUpload(DingTalkFileUtil.upload(tenantId, getFileName(), getStream(), mediaType));
			if (isFile())
				getStream().close();
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		// This runs only after a successful upload, so afterUpload has set the content field.
		return super.send(tenantId);
	}
}
