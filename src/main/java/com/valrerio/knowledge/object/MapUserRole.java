/*
 * Links one user to one role by holding a userId and a roleId on a DNObject subclass, set and read
 * only through plain accessors that never check them. _fetchSelfMetadata builds a new
 * MapUserRoleMetadata each call, and createObject returns this very instance, ignoring its
 * arguments.
 */
package com.valrerio.knowledge.object;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleAttribute;

/**
 * 用户与角色的对应关系，字段见 MapUserRoleMetadata。
 */
public class MapUserRole extends DNObject implements IConfigCreator<DNObject> {

	private static final long serialVersionUID = 1L;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String userId;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String roleId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	@Override
	protected AbstractMetadata _fetchSelfMetadata() {
		return new MapUserRoleMetadata();
	}

	@Override
	public DNObject createObject(Object... args) {
		return this;
	}
}
