/*
 * Holds only a list of role ids as an ArrayList, stored and returned by reference.
 */
package com.valrerio.knowledge.request;

import java.util.ArrayList;

/**
 * 设置可以使用一个应用的角色。
 */
public class UpdateRoleVolumeMapRequest extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private ArrayList<String> roleIds;

	public ArrayList<String> getRoleIds() {
		return roleIds;
	}

	public void setRoleIds(ArrayList<String> roleIds) {
		this.roleIds = roleIds;
	}
}
