package com.valrerio.dingtalk.model;

import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleElement;
import com.valrerio.im.BaseResult;

/**
 * 用户的基本信息：userid和name。
 */
public class SimpleUserInfo extends BaseResult {
	/**
	 * Written as "userid"; UserInfo.create sets it to the id the service returns.
	 */
	@SimpleElement(namingRule = NamingRule.Lower)
	protected String userId;

	@SimpleElement(namingRule = NamingRule.Camel)
	private String name;

	public String getUserId() {
		return userId;
	}

	/**
	 * userId is protected as well as settable, so UserInfo.create assigns the field directly.
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
