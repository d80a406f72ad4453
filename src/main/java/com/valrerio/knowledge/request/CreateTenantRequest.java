/*
 * Extends the generic object-creation request with the tenant administrator's phone and password
 * as plain strings.
 */
package com.valrerio.knowledge.request;

/**
 * 新建租户，带租户管理员的手机号和密码。
 */
public class CreateTenantRequest extends CreateDNObjectRequest {

	private static final long serialVersionUID = 1L;

	private String phone;

	/**
	 * The password is kept and returned exactly as it was set.
	 */
	private String password;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
