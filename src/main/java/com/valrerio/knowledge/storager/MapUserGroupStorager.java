/*
 * Keeps the base storager's create, delete and update behaviour but replaces each of their
 * permission checks with one rule. The caller's session, found by the header's auth id, needs
 * admin privilege on the header's target volume.
 */
package com.valrerio.knowledge.storager;

import com.valrerio.knowledge.pool.SessionPool;
import com.valrerio.knowledge.privilege.AuthInfo;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.privilege.PrivilegeCheck;
import com.valrerio.knowledge.request.CreateDNObjectRequest;
import com.valrerio.knowledge.request.DeleteDNObjectRequest;
import com.valrerio.knowledge.request.UpdateDNObjectRequest;

public class MapUserGroupStorager extends DNObjectStorager{
	@Override
	protected boolean hasCreatePermission(Header header,
			CreateDNObjectRequest request) {
		// The session lookup by auth id feeds the volume admin check; delete and update repeat the
		// same two steps.
		AuthInfo authInfo = SessionPool.getInstance().findAuthInfo(header.getAuthId());
		return PrivilegeCheck.hasAdminPrivilege(header.getTargetVolume(), authInfo);
	}
	
	@Override
	protected boolean hasDeletePermission(Header header,
			DeleteDNObjectRequest request) {
		AuthInfo authInfo = SessionPool.getInstance().findAuthInfo(header.getAuthId());
		return PrivilegeCheck.hasAdminPrivilege(header.getTargetVolume(), authInfo);
	}
	
	@Override
	protected boolean hasUpdatePermission(Header header,
			UpdateDNObjectRequest request) {
		AuthInfo authInfo = SessionPool.getInstance().findAuthInfo(header.getAuthId());
		return PrivilegeCheck.hasAdminPrivilege(header.getTargetVolume(), authInfo);
	}
}
