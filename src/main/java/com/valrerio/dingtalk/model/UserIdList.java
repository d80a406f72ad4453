/*
 * Carries the user ids for batch deletion as one multi-valued string element. The setter stores
 * the list it is given, and the getter returns that same list.
 */
package com.valrerio.dingtalk.model;

import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleElement;

import java.util.ArrayList;

/**
 * 批量删除用户时提交的用户ID列表，写作"useridlist"。
 */
public class UserIdList {
	@SimpleElement(namingRule = NamingRule.Lower, isMultiple = true, objectType = String.class)
	private ArrayList<String> userIdList;

	public ArrayList<String> getUserIdList() {
		return userIdList;
	}

	public void setUserIdList(ArrayList<String> userIdList) {
		this.userIdList = userIdList;
	}
}
