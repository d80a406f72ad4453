/*
 * Serialized body of a link message: target URL, picture reference, title and text, set only by
 * the constructor.
 */
package com.valrerio.dingtalk.model.message;

import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleElement;

public class LinkContent {

	@SimpleElement(namingRule = NamingRule.Camel)
	private String messageUrl;

	@SimpleElement(namingRule = NamingRule.Camel)
	private String picUrl;

	@SimpleElement(namingRule = NamingRule.Camel)
	private String title;

	@SimpleElement(namingRule = NamingRule.Camel)
	private String text;

	/**
	 * Leaves every field null.
	 */
	public LinkContent() {
	}

	public LinkContent(String messageUrl, String picUrl, String title, String text) {
		this.messageUrl = messageUrl;
		// BaseLinkMessage passes the uploaded media id here, not a URL.
		this.picUrl = picUrl;
		this.title = title;
		this.text = text;
	}

	public String getMessageUrl() {
		return messageUrl;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

}
