/*
 * Describes one failed callback event read from a fail-list page: when it happened, which tag
 * fired, the user ids involved and the corp id. Names map through snake-case local names or the
 * lower naming rule.
 */
package com.valrerio.dingtalk.model;

import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleElement;
import com.valrerio.core.sys.annotation.TypeConverter;

import java.util.ArrayList;
import java.util.Date;

public class CallBackFail {

	@SimpleElement(localName = "event_time")
	@TypeConverter(LongDateTypeConveter.class)
	private Date eventTime;

	@SimpleElement(localName = "call_back_tag")
	private String callBackTag;

	/**
	 * userId is a list, read as repeated String elements.
	 */
	@SimpleElement(namingRule = NamingRule.Lower, isMultiple = true, objectType = String.class)
	private ArrayList<String> userId;

	@SimpleElement(namingRule = NamingRule.Lower)
	private String corpId;

	public Date getEventTime() {
		return eventTime;
	}

	public void setEventTime(Date eventTime) {
		this.eventTime = eventTime;
	}

	public String getCallBackTag() {
		return callBackTag;
	}

	public void setCallBackTag(String callBackTag) {
		this.callBackTag = callBackTag;
	}

	public ArrayList<String> getUserId() {
		return userId;
	}

	public void setUserId(ArrayList<String> userId) {
		this.userId = userId;
	}

	public String getCorpId() {
		return corpId;
	}

	public void setCorpId(String corpId) {
		this.corpId = corpId;
	}

}
