/*
 * Serialized content of an OA message: a mobile URL, an optional PC URL, a head and a body, with
 * the two URLs under fixed underscore names.
 */
package com.valrerio.dingtalk.model.message;

import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.SimpleElement;

public class OAContent {

	@SimpleElement(localName = "message_url")
	private String messageUrl;

	@SimpleElement(localName = "pc_message_url")
	private String pcMessageUrl;

	@ObjectElement(namingRule = NamingRule.Camel)
	private OAContentHead head;

	@ObjectElement(namingRule = NamingRule.Camel)
	private OAContentBody body;

	/**
	 * Leaves every field null.
	 */
	public OAContent() {

	}

	public OAContent(String messageUrl, OAContentHead head, OAContentBody body) {
		this.messageUrl = messageUrl;
		this.head = head;
		this.body = body;
	}

	public String getMessageUrl() {
		return messageUrl;
	}

	public String getPcMessageUrl() {
		return pcMessageUrl;
	}

	/**
	 * The only way to set the PC URL; the three-argument constructor leaves it null.
	 */
	public void setPcMessageUrl(String pcMessageUrl) {
		this.pcMessageUrl = pcMessageUrl;
	}

	public OAContentHead getHead() {
		return head;
	}

	public OAContentBody getBody() {
		return body;
	}

}
