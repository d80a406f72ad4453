/*
 * Select request narrowed by roleId. needUserAppendData is false unless a caller sets it, as in
 * the org variant.
 */
package com.valrerio.knowledge.request;

public class GetRoleUsersRequest extends SelectDNObjectsRequest{
	private static final long serialVersionUID = 3803216380399275621L;
	private String roleId;
	private boolean needUserAppendData = false;

	public String getRoleId() {
		return roleId;
	}
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
	public boolean isNeedUserAppendData() {
		return needUserAppendData;
	}
	public void setNeedUserAppendData(boolean needUserAppendData) {
		this.needUserAppendData = needUserAppendData;
	}
}
