/*
 * Wraps an ArrayList of Role objects kept by reference, the same shape as GetUserRolesResponse.
 */
package com.valrerio.knowledge.response;

import com.valrerio.knowledge.object.Role;
import java.util.ArrayList;

/**
 * 当前租户的角色。
 */
public class GetTenantRolesResponse extends BaseResponse {

	private static final long serialVersionUID = 1L;

	private ArrayList<Role> roles;

	public ArrayList<Role> getRoles() {
		return roles;
	}

	public void setRoles(ArrayList<Role> roles) {
		this.roles = roles;
	}
}
