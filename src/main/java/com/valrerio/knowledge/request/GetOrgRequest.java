/*
 * Has the same single orgName shape as GetChildOrgsRequest, and both build on
 * SelectDNObjectsRequest.
 */
package com.valrerio.knowledge.request;

/**
 * 查询一个部门（按部门名）。
 */
public class GetOrgRequest extends SelectDNObjectsRequest {

	private static final long serialVersionUID = 1L;

	private String orgName;

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
}
