/*
 * Holds one admin entry from a response: the user id under its lowercased key and the admin level
 * under sys_level.
 */
package com.valrerio.dingtalk.model;

import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleElement;

/**
 * 管理员列表中的一项：userid和管理员级别sys_level。
 */
public class AdminSimpleInfo {
	@SimpleElement(namingRule = NamingRule.Lower)
	private String userId;

	@SimpleElement(localName = "sys_level")
	private int sysLevel;

	public String getUserId() {
		return userId;
	}

	public int getSysLevel() {
		return sysLevel;
	}
}
