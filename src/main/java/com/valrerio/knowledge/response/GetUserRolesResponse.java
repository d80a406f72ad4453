/*
 * Wraps an ArrayList of Role objects kept by reference, the same shape as GetTenantRolesResponse.
 */
package com.valrerio.knowledge.response;

import com.valrerio.knowledge.object.Role;
import java.util.ArrayList;

/**
 * 一个用户的角色。
 */
public class GetUserRolesResponse extends BaseResponse {

	private static final long serialVersionUID = 1L;

	private ArrayList<Role> roles;

	public ArrayList<Role> getRoles() {
		return roles;
	}

	public void setRoles(ArrayList<Role> roles) {
		this.roles = roles;
	}
}
