package com.valrerio.dingtalk.model;

import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.SimpleElement;
import com.valrerio.im.BaseResult;

/**
 * Result model whose fields are bound by the serializer annotations to the snake_case keys
 * "corp_info", "is_sys" and "user_info", so renaming a field here does not change the wire key.
 */
public class AdminInfo extends BaseResult{
	@ObjectElement(localName =  "corp_info")
	private CorpInfo  corpInfo;
	
	/**
	 * Bound to "is_sys"; a primitive boolean, so an absent key reads as false rather than null.
	 */
	@SimpleElement(localName = "is_sys")
	private boolean sys;
	
	@ObjectElement(localName = "user_info")
	private UserInfo  userInfo;

	/**
	 * @return the corpInfo
	 */
	public CorpInfo getCorpInfo() {
		return corpInfo;
	}

	/**
	 * @param corpInfo the corpInfo to set
	 */
	public void setCorpInfo(CorpInfo corpInfo) {
		this.corpInfo = corpInfo;
	}

	/**
	 * @return the sys
	 */
	public boolean isSys() {
		return sys;
	}

	/**
	 * @param sys the sys to set
	 */
	public void setSys(boolean sys) {
		this.sys = sys;
	}

	/**
	 * @return the userInfo
	 */
	public UserInfo getUserInfo() {
		return userInfo;
	}

	/**
	 * @param userInfo the userInfo to set
	 */
	public void setUserInfo(UserInfo  userInfo) {
		this.userInfo = userInfo;
	}
	 
}
