/*
 * Wraps a single Organization, and nothing here requires it to be non-null.
 */
package com.valrerio.knowledge.response;

import com.valrerio.knowledge.object.Organization;

/**
 * 查询到的部门。
 */
public class GetOrgResponse extends BaseResponse {

	private static final long serialVersionUID = 1L;

	private Organization org;

	public Organization getOrg() {
		return org;
	}

	public void setOrg(Organization org) {
		this.org = org;
	}
}
