package com.valrerio.dingtalk.model.message;

import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleElement;

/**
 * The id of a sent corp message, as the body of a status query.
 */
public class MessageId {
	/**
	 * Written under the camel-case key "messageId". The value is fixed at construction because
	 * there is no setter.
	 */
	@SimpleElement(namingRule = NamingRule.Camel)
	private String messageId;

	public MessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getMessageId() {
		return messageId;
	}
}
