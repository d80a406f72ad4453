/*
 * Holds the target volumeId and the ids of the roles to sync to it.
 */
package com.valrerio.knowledge.request;

import java.util.ArrayList;

/**
 * 把租户的角色同步到一个应用。
 */
public class SyncTenantRoles2AppRequest extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private String volumeId;

	/**
	 * The field is typed as ArrayList rather than List, so callers must pass that class. The list
	 * is kept by reference.
	 */
	private ArrayList<String> roleIds;

	public String getVolumeId() {
		return volumeId;
	}

	public void setVolumeId(String volumeId) {
		this.volumeId = volumeId;
	}

	public ArrayList<String> getRoleIds() {
		return roleIds;
	}

	public void setRoleIds(ArrayList<String> roleIds) {
		this.roleIds = roleIds;
	}
}
