/*
 * Holds the user details returned for a login auth code, on top of BaseResult. Its keys mix a
 * lowercased name (userid), a camel-case name (deviceId) and the explicit names is_sys and
 * sys_level.
 */
package com.valrerio.dingtalk.model;

import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleElement;
import com.valrerio.im.BaseResult;

/**
 * 免登授权码换得的用户信息：userid、deviceId、是否管理员和管理员级别。
 */
public class LoginInfo extends BaseResult {
	@SimpleElement(namingRule = NamingRule.Lower)
	private String userId;

	@SimpleElement(namingRule = NamingRule.Camel)
	private String deviceId;

	/**
	 * The flag is read from is_sys, while its getter is isSys.
	 */
	@SimpleElement(localName = "is_sys")
	private boolean sys;

	@SimpleElement(localName = "sys_level")
	private int sysLevel;

	public String getUserId() {
		return userId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public boolean isSys() {
		return sys;
	}

	public int getSysLevel() {
		return sysLevel;
	}
}
