/*
 * Wraps one User object, null until set.
 */
package com.valrerio.knowledge.response;

import com.valrerio.knowledge.object.User;

/**
 * 查询到的用户。
 */
public class GetUserResponse extends BaseResponse {

	private static final long serialVersionUID = 1L;

	private User user;

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
