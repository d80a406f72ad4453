/*
 * Holds one attendance check-in record read from a response. Every field uses the Camel naming
 * rule and is exposed only through a getter, so the class is read-only once filled.
 */
package com.valrerio.dingtalk.model;

import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleElement;

/**
 * 一条考勤打卡记录，时间为毫秒数。
 */
public class Attendance {
	@SimpleElement(namingRule = NamingRule.Camel)
	private String userId;

	/**
	 * Both workDate and userCheckTime are held as long millisecond values, so either one stays 0
	 * if it is never set.
	 */
	@SimpleElement(namingRule = NamingRule.Camel)
	private long workDate;

	@SimpleElement(namingRule = NamingRule.Camel)
	private String checkType;

	@SimpleElement(namingRule = NamingRule.Camel)
	private long userCheckTime;

	@SimpleElement(namingRule = NamingRule.Camel)
	private String timeResult;

	@SimpleElement(namingRule = NamingRule.Camel)
	private String locationResult;

	public String getUserId() {
		return userId;
	}

	public long getWorkDate() {
		return workDate;
	}

	public String getCheckType() {
		return checkType;
	}

	public long getUserCheckTime() {
		return userCheckTime;
	}

	public String getTimeResult() {
		return timeResult;
	}

	public String getLocationResult() {
		return locationResult;
	}
}
