package com.valrerio.workflow.userconfig;

import com.valrerio.workflow.userintf.IOrganization;
import com.valrerio.workflow.userintf.IUser;
import com.valrerio.workflow.userintf.UserManagerHelper;
import com.google.common.base.Strings;

import java.util.Collection;

/**
 * 表示机构单位
 */
class Organization implements IOrganization {
	/**
	 * 初始化 类{@link Organization}的新实例
	 */
	public Organization() {
	}

	/**
	 * 组织机构编号
	 */
	private String id;

	/**
	 * 获取 组织机构编号
	 * 
	 * @return 返回 组织机构编号
	 */
	@Override
	public final String getId() {
		return id;
	}

	private String name;

	/**
	 * 获取 名称
	 * 
	 * @return 返回 名称
	 */
	@Override
	public final String getName() {
		return name;
	}

	/**
	 * 父级机构编号
	 */
	private String parentId;

	/**
	 * A stored flag filled from the mapped column. Reading it never queries the children.
	 */
	private boolean hasChildren;

	/**
	 * 获取是否有下级
	 * 
	 * @return 返回是否有下级
	 */
	@Override
	public final boolean hasChildren() {
		return hasChildren;
	}

	/**
	 * 获取 父级机构
	 * 
	 * @return 返回 父级机构
	 */
	@Override
	public final IOrganization getParent() {
		// A null or empty parentId marks a top-level organization, so no lookup is made.
		if(Strings.isNullOrEmpty(parentId))
			return null;
		// The parent is looked up on every call by tenant and id, not held here.
		return UserManagerHelper.getOrganization(getTenantId(),parentId);
	}

	/**
	 * 获取 下级机构列表
	 * 
	 * @return 返回 下级机构列表
	 */
	@Override
	public final Collection<IOrganization> getChildren() {
		// Without an id there is nothing to query, so this returns null, not an empty collection.
		if(Strings.isNullOrEmpty(id))
			return null;
		return UserManagerHelper.getOrgHelper(getTenantId()).getChildOrganizations(id);
	}

	/**
	 * 单位编码
	 */
	private String code;

	/**
	 * 获取 单位编码
	 * 
	 * @return 返回 单位编码
	 */
	@Override
	public final String getCode() {
		return code;
	}

	/**
	 * 获取当前组织机构的用户
	 *
	 * @return 用户列表
	 */
	@Override
	public final Collection<IUser> getUsers() {
		// Unlike getChildren, an empty id is passed on without a check.
		return UserManagerHelper.getOrgUsers(getTenantId(), id);
	}

	@Override
	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	private String tenantId;
}
