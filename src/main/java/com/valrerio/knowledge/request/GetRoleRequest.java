/*
 * Adds a roleId string to SelectDNObjectsRequest without validating it.
 */
package com.valrerio.knowledge.request;

/**
 * 查询一个角色（按角色编号）。
 */
public class GetRoleRequest extends SelectDNObjectsRequest {

	private static final long serialVersionUID = 1L;

	private String roleId;

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
}
