/*
 * Links one user to one group by holding a groupId and a userId on a DNObject subclass, set and
 * read only through plain accessors with no checks. _fetchSelfMetadata builds a new
 * MapUserGroupMetadata each call, and createObject returns this instance, ignoring its arguments.
 */
package com.valrerio.knowledge.object;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleAttribute;

/**
 * 用户与用户组的对应关系，字段见 MapUserGroupMetadata。
 */
public class MapUserGroup extends DNObject implements IConfigCreator<DNObject> {

	private static final long serialVersionUID = 1L;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String groupId;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String userId;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	protected AbstractMetadata _fetchSelfMetadata() {
		return new MapUserGroupMetadata();
	}

	@Override
	public DNObject createObject(Object... args) {
		return this;
	}
}
