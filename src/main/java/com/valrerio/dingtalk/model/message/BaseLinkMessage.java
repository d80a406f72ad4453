/*
 * Base for link messages whose picture is an uploaded image. The constructors check and hold the
 * URL, title and text. On send, the superclass uploads the picture with media type Image, and
 * afterUpload combines the returned media id with the held values into the serialized link
 * content.
 */
package com.valrerio.dingtalk.model.message;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.dingtalk.model.MediaType;
import com.valrerio.im.BaseResult;

import java.io.File;
import java.io.InputStream;

/**
 * 表示一个链接为图片的消息对象，因此初始化需要一个文件
 *
 */
public abstract class BaseLinkMessage<T extends BaseResult> extends BaseStreamMessage<T> {
	private String messageUrl;
	private String title;
	private String text;
	
	/**
	 * Null until afterUpload runs during send.
	 */
	@ObjectElement(namingRule = NamingRule.Camel)
	protected LinkContent link;

	protected BaseLinkMessage(File file, String messageUrl, String title, String text) {
		super(MessageType.Link, MediaType.Image, file);
		DataNewDebug.assertArgumentNullOrEmpty(messageUrl, "messageUrl", null);
		DataNewDebug.assertArgumentNullOrEmpty(title, "title", null);
		DataNewDebug.assertArgumentNullOrEmpty(text, "text", null);
		this.messageUrl = messageUrl;
		this.title = title;
		this.text = text;
	}

	protected BaseLinkMessage(InputStream stream, String fileName, String messageUrl, String title, String text) {
		super(MessageType.Link, MediaType.Image, stream, fileName);
		DataNewDebug.assertArgumentNullOrEmpty(messageUrl, "messageUrl", null);
		DataNewDebug.assertArgumentNullOrEmpty(title, "title", null);
		DataNewDebug.assertArgumentNullOrEmpty(text, "text", null);
		this.messageUrl = messageUrl;
		this.title = title;
		this.text = text;
	}

	@Override
	public void afterUpload(String mediaId) {
		// The media id from the upload takes the picUrl slot of LinkContent, and each call
		// replaces any earlier link object.
		link = new LinkContent(messageUrl, mediaId, title, text);
	}

	public LinkContent getLink() {
		return link;
	}
	
}
