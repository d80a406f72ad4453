/*
 * Pairs one userId with an ArrayList of role ids.
 */
package com.valrerio.knowledge.request;

import java.util.ArrayList;

/**
 * 设置一个用户的角色。
 */
public class UpdateUserRoleMapRequest extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private String userId;

	/**
	 * The list is stored by reference, and this class accepts both null and an empty list.
	 */
	private ArrayList<String> roleIds;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public ArrayList<String> getRoleIds() {
		return roleIds;
	}

	public void setRoleIds(ArrayList<String> roleIds) {
		this.roleIds = roleIds;
	}
}
