/*
 * Extends GetTenantUsersRequest with three lookup keys, userId, userName and phone, plus a
 * tenantId and a tenantLogin flag.
 */
package com.valrerio.knowledge.request;

/**
 * 查询一个用户（按用户编号、用户名或手机号）。
 */
public class GetUserRequest extends GetTenantUsersRequest {

	private static final long serialVersionUID = 1L;

	/**
	 * Any of the three keys may be left null, and this class does not require that one of them is
	 * set.
	 */
	private String userId;

	private String userName;

	private String phone;

	/**
	 * tenantId is a plain string. tenantLogin is a primitive flag that reads false until it is
	 * set.
	 */
	private String tenantId;

	private boolean tenantLogin;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public boolean isTenantLogin() {
		return tenantLogin;
	}

	public void setTenantLogin(boolean tenantLogin) {
		this.tenantLogin = tenantLogin;
	}
}
