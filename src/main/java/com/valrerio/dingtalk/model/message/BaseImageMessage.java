/*
 * Base for image messages: the file or stream goes up with message type Image and media type
 * Image, and once the upload returns, its media id is kept for the serialized image content.
 */
package com.valrerio.dingtalk.model.message;

import com.valrerio.core.sys.annotation.SimpleElement;
import com.valrerio.core.sys.annotation.TagElement;
import com.valrerio.dingtalk.model.MediaType;
import com.valrerio.im.BaseResult;

import java.io.File;
import java.io.InputStream;

public abstract class BaseImageMessage<T extends BaseResult> extends BaseStreamMessage<T> {
	@SimpleElement(localName = "media_id")
	@TagElement(localName = "image")
	protected String mediaId;

	protected BaseImageMessage(File file) {
		super(MessageType.Image, MediaType.Image, file);
	}

	protected BaseImageMessage(InputStream stream, String fileName) {
		super(MessageType.Image, MediaType.Image, stream, fileName);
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
