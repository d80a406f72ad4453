/*
 * Wraps a single Role, null until set.
 */
package com.valrerio.knowledge.response;

import com.valrerio.knowledge.object.Role;

/**
 * 查询到的角色。
 */
public class GetRoleResponse extends BaseResponse {

	private static final long serialVersionUID = 1L;

	private Role role;

	public Role getRole() {
		return role;
	}

	public void setRole(Role role) {
		this.role = role;
	}
}
