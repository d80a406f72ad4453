/*
 * Adds one userId string to SelectDNObjectsRequest, naming the user whose roles are requested.
 */
package com.valrerio.knowledge.request;

/**
 * 查询一个用户的角色。
 */
public class GetUserRolesRequest extends SelectDNObjectsRequest {

	private static final long serialVersionUID = 1L;

	private String userId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
