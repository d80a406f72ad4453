/*
 * Gives text messages their shared shape. The constructor fixes the message type to Text and wraps
 * the content in a nested TextContent, which is written as the inner object of text.
 */
package com.valrerio.dingtalk.model.message;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.SimpleElement;
import com.valrerio.im.BaseResult;

/**
 * Base for text messages; the text is written as {"text":{"content":...}}.
 */
public abstract class BaseTextMessage<T extends BaseResult> extends BaseMessage<T> {
	@ObjectElement(namingRule = NamingRule.Camel)
	protected TextContent text;

	protected BaseTextMessage(String content) {
		super(MessageType.Text);
		// The content argument is checked for null or empty before it is wrapped, so a text
		// message is not built around missing text.
		DataNewDebug.assertArgumentNullOrEmpty(content, "content", null);
		this.text = new TextContent(content);
	}

	public TextContent getText() {
		return text;
	}

	public static class TextContent {
		@SimpleElement(namingRule = NamingRule.Camel)
		private String content;

		public TextContent() {
		}

		public TextContent(String content) {
			this.content = content;
		}

		public String getContent() {
			return content;
		}
	}
}
