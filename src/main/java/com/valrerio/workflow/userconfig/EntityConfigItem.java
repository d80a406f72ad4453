package com.valrerio.workflow.userconfig;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.ObjectElement;

/**
 * 用户信息配置项,不可序列化
 * 
 */
final class EntityConfigItem {
	/**
	 * 用户映射配置
	 */
	@ObjectElement(namespaceType = NamespaceType.DataNew, order = 10, useConstructor = true)
	private UserMap user;

	/**
	 * 机构映射配置
	 */
	@ObjectElement(namespaceType = NamespaceType.DataNew, order = 20, useConstructor = true)
	private OrganizationMap organization;

	/**
	 * 角色映射配置
	 */
	@ObjectElement(namespaceType = NamespaceType.DataNew, order = 30, useConstructor = true)
	private RoleMap role;

	/**
	 * 配置项构造函数,不可序列化
	 */
	public EntityConfigItem() {
	}

	/**
	 * 用户映射设置
	 * 
	 * @param user
	 *            UserMap 用户实体映射对象
	 */
	protected final void setUser(UserMap user) {
		// Any mapping missing from the XML stays null; the helpers built on it read its tenant
		// mapping without a check.
		this.user = user;
	}

	/**
	 * 机构映射设置
	 * 
	 * @param organization
	 *            OrganizationMap 机构实体映射对象
	 */
	protected final void setOrganization(OrganizationMap organization) {
		this.organization = organization;
	}

	/**
	 * 角色映射设置
	 * 
	 * @param role
	 *            RoleMap 角色实体映射对象
	 */
	protected final void setRole(RoleMap role) {
		this.role = role;
	}

	/**
	 * 获取用户实体映射对象
	 * 
	 * @return UserMap 用户实体映射对象
	 */
	public final UserMap getUser() {
		return this.user;
	}

	/**
	 * 获取机构实体映射对象
	 * 
	 * @return OrganizationMap 机构实体映射对象
	 */
	public final OrganizationMap getOrganization() {
		return this.organization;
	}

	/**
	 * 获取角色实体映射对象
	 * 
	 * @return RoleMap 角色实体映射对象
	 */
	public final RoleMap getRole() {
		return this.role;
	}

}
