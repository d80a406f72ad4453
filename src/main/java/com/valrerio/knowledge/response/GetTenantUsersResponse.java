/*
 * Wraps an ArrayList of User objects kept by reference, the same shape as GetRoleUsersResponse.
 */
package com.valrerio.knowledge.response;

import com.valrerio.knowledge.object.User;
import java.util.ArrayList;

/**
 * 当前租户的用户。
 */
public class GetTenantUsersResponse extends BaseResponse {

	private static final long serialVersionUID = 1L;

	private ArrayList<User> users;

	public ArrayList<User> getUsers() {
		return users;
	}

	public void setUsers(ArrayList<User> users) {
		this.users = users;
	}
}
