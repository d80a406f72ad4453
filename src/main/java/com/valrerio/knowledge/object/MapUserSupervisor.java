/*
 * Links one user to a supervisor for a given year, holding year, userId and supervisorId on a
 * DNObject subclass through plain accessors with no checks. _fetchSelfMetadata builds a new
 * MapUserSupervisorMetadata each call, and createObject returns this instance.
 */
package com.valrerio.knowledge.object;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleAttribute;

/**
 * 用户与其上级的对应关系（按租户、年度），字段见 MapUserSupervisorMetadata。
 */
public class MapUserSupervisor extends DNObject implements IConfigCreator<DNObject> {

	private static final long serialVersionUID = 1L;

	/**
	 * An unset year reads 0, and no range is enforced on it.
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private int year;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String userId;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String supervisorId;

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSupervisorId() {
		return supervisorId;
	}

	public void setSupervisorId(String supervisorId) {
		this.supervisorId = supervisorId;
	}

	@Override
	protected AbstractMetadata _fetchSelfMetadata() {
		return new MapUserSupervisorMetadata();
	}

	@Override
	public DNObject createObject(Object... args) {
		return this;
	}
}
