/*
 * Links one user to a department for a given year by holding year, userId and orgName on a
 * DNObject subclass, each set and read through plain accessors with no checks. _fetchSelfMetadata
 * builds a new MapUserOrgMetadata each call, and createObject returns this instance.
 */
package com.valrerio.knowledge.object;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleAttribute;

/**
 * 用户与部门的对应关系（按租户、年度），字段见 MapUserOrgMetadata。
 */
public class MapUserOrg extends DNObject implements IConfigCreator<DNObject> {

	private static final long serialVersionUID = 1L;

	/**
	 * An unset year reads 0; no range is enforced.
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private int year;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String userId;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String orgName;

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

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	@Override
	protected AbstractMetadata _fetchSelfMetadata() {
		return new MapUserOrgMetadata();
	}

	@Override
	public DNObject createObject(Object... args) {
		return this;
	}
}
