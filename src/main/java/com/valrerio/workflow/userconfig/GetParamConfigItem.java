package com.valrerio.workflow.userconfig;

import com.valrerio.core.sys.annotation.SimpleAttribute;

/**
 * 用户基本信息参数获取配置项,不可序列化
 * 
 */
final class GetParamConfigItem {

	/**
	 * 用户名参数获取规则
	 */
	@SimpleAttribute(defaultValue = "UserName")
	private String userName;

	/**
	 * 密码参数获取规则
	 */
	@SimpleAttribute(defaultValue = "Password")
	private String password;

	/**
	 * 租户参数获取规则
	 */
	@SimpleAttribute(defaultValue = "Tenant")
	private String tenant;

	/**
	 * 配置项构造函数,不可序列化
	 */
	public GetParamConfigItem() {
	}

	/**
	 * 设置用户名参数获取规则
	 * 
	 * @param userName
	 *            用户名参数获取规则
	 */
	protected final void setUserName(String userName) {
		// Setters are protected; values normally come from the configuration loader.
		this.userName = userName;
	}

	/**
	 * 设置密码参数获取规则
	 * 
	 * @param password
	 *            密码参数获取规则
	 */
	protected final void setPassword(String password) {
		this.password = password;
	}

	/**
	 * 获取用户名参数获取规则
	 * 
	 * @return 用户名参数获取规则
	 */
	public final String getUserName() {
		return this.userName;
	}

	/**
	 * 获取密码参数获取规则
	 * 
	 * @return 密码参数获取规则
	 */
	public final String getPassword() {
		return this.password;
	}

	/**
	 * 获取租户参数获取规则
	 * 
	 * @return 租户参数获取规则
	 */
	public final String getTenant() {
		return this.tenant;
	}

	/**
	 * 设置租户参数获取规则
	 * 
	 * @param tenant
	 *            租户参数获取规则
	 */
	protected final void setTenant(String tenant) {
		this.tenant = tenant;
	}

}
