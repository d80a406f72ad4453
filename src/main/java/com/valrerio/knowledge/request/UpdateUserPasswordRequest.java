/*
 * Holds the user and tenant ids, the old and new passwords, a phone number and a verify flag as
 * plain fields.
 */
package com.valrerio.knowledge.request;

/**
 * 修改用户密码；verify 为真时按手机号校验后重设。
 */
public class UpdateUserPasswordRequest extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private String userId;

	private String tenantId;

	/**
	 * Both passwords are kept as the strings they were given.
	 */
	private String oldPassword;

	private String newPassword;

	private String phone;

	/**
	 * The flag reads false until set. True selects the phone-checked reset path named in the class
	 * comment.
	 */
	private boolean verify;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public String getOldPassword() {
		return oldPassword;
	}

	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public boolean isVerify() {
		return verify;
	}

	public void setVerify(boolean verify) {
		this.verify = verify;
	}
}
