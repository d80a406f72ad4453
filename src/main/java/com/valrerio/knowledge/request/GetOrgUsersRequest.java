/*
 * Select request narrowed by an organisation name. needUserAppendData is false unless a caller
 * sets it.
 */
package com.valrerio.knowledge.request;

public class GetOrgUsersRequest extends SelectDNObjectsRequest{
	private static final long serialVersionUID = -2538276055322636811L;
	private String orgName;
	private boolean needUserAppendData = false;

	public String getOrgName() {
		return orgName;
	}
	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
	public boolean isNeedUserAppendData() {
		return needUserAppendData;
	}
	public void setNeedUserAppendData(boolean needUserAppendData) {
		this.needUserAppendData = needUserAppendData;
	}
}
