/*
 * Base for file messages: the file or stream goes up with message type File and media type File,
 * and once the upload returns, its media id is kept for the serialized file content.
 */
package com.valrerio.dingtalk.model.message;

import com.valrerio.core.sys.annotation.SimpleElement;
import com.valrerio.core.sys.annotation.TagElement;
import com.valrerio.dingtalk.model.MediaType;
import com.valrerio.im.BaseResult;

import java.io.File;
import java.io.InputStream;

public abstract class BaseFileMessage<T extends BaseResult> extends BaseStreamMessage<T> {
	@SimpleElement(localName = "media_id")
	@TagElement(localName = "file")
	protected String mediaId;
	
	protected BaseFileMessage(File file) {
		super(MessageType.File, MediaType.File, file);
	}

	protected BaseFileMessage(InputStream stream, String fileName) {
		super(MessageType.File, MediaType.File, stream, fileName);
	}

	public String getMediaId() {
		return mediaId;
	}

	@Override
	public void afterUpload(String mediaId) {
		// Set by BaseStreamMessage.send after a successful upload; null before that.
		this.mediaId = mediaId;
	}
	
}
