/*
 * Builds the request body for querying one user's attendance records between two times. The
 * constructor is the only way to set the fields, and no getters read them back.
 */
package com.valrerio.dingtalk.model;

import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleElement;

/**
 * 考勤打卡记录的查询条件：用户和"yyyy-MM-dd HH:mm:ss"形式的起止时间。
 */
public class AttendanceCondition {
	@SimpleElement(namingRule = NamingRule.Camel)
	private String userId;

	@SimpleElement(namingRule = NamingRule.Camel)
	private String workDateFrom;

	@SimpleElement(namingRule = NamingRule.Camel)
	private String workDateTo;

	public AttendanceCondition(String userId, String workDateFrom, String workDateTo) {
		this.userId = userId;
		this.workDateFrom = workDateFrom;
		this.workDateTo = workDateTo;
	}
}
