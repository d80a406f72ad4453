package com.valrerio.dingtalk.model;

import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.ObjectElement;

import java.util.ArrayList;

/**
 * One page of full user entries, with the paging fields coming from BasePageResult.
 */
public class UserInfoPageResult extends BasePageResult {
	/**
	 * Each entry is read as a full UserInfo. The key is "userlist" because the field name is all
	 * lowercase.
	 */
	@ObjectElement(objectType = UserInfo.class, isMultiple = true, namingRule = NamingRule.Camel)
	private ArrayList<UserInfo> userlist;

	public ArrayList<UserInfo> getUserlist() {
		return userlist;
	}
}
