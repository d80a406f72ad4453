/*
 * Adds one flag, needCreatorRoles, false unless set, to the inherited select fields.
 */
package com.valrerio.knowledge.request;

public class GetTenantRolesRequest extends SelectDNObjectsRequest{
	private static final long serialVersionUID = -5631888808949277932L;

	private boolean needCreatorRoles;

	public boolean isNeedCreatorRoles() {
		return needCreatorRoles;
	}

	public void setNeedCreatorRoles(boolean needCreatorRoles) {
		this.needCreatorRoles = needCreatorRoles;
	}
}
