/*
 * Result of a message send that adds three things to BaseResult: the message id and the invalid
 * user and invalid party lists, each list read through StringListTypeConverter.
 */
package com.valrerio.dingtalk.model.message;

import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleElement;
import com.valrerio.core.sys.annotation.TypeConverter;
import com.valrerio.dingtalk.model.StringListTypeConverter;
import com.valrerio.im.BaseResult;

import java.util.ArrayList;

public class CorpMessageResult extends BaseResult {

	/**
	 * The getters and setters pass this list itself, so a change made through a getter shows in
	 * the result.
	 */
	@SimpleElement(namingRule = NamingRule.Lower)
	@TypeConverter(StringListTypeConverter.class)
	protected ArrayList<String> invalidUser;

	@SimpleElement(namingRule = NamingRule.Lower)
	@TypeConverter(StringListTypeConverter.class)
	protected ArrayList<String> invalidParty;

	/**
	 * Named with the Camel rule, unlike the two lists.
	 */
	@SimpleElement(namingRule = NamingRule.Camel)
	private String messageId;

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public ArrayList<String> getInvalidUser() {
		return invalidUser;
	}

	public void setInvalidUser(ArrayList<String> invalidUser) {
		this.invalidUser = invalidUser;
	}

	public ArrayList<String> getInvalidParty() {
		return invalidParty;
	}

	public void setInvalidParty(ArrayList<String> invalidParty) {
		this.invalidParty = invalidParty;
	}
}
