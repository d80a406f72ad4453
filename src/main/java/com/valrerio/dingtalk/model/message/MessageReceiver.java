package com.valrerio.dingtalk.model.message;

import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleElement;
import com.valrerio.im.BaseResult;

/**
 * Result of sending to a conversation: the receivers, user ids joined by "|".
 */
public class MessageReceiver extends BaseResult {
	/**
	 * Kept as one string. The user ids inside are joined by "|" and are not split here.
	 */
	@SimpleElement(namingRule = NamingRule.Camel)
	private String receiver;

	public String getReceiver() {
		return receiver;
	}
}
