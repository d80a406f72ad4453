/*
 * Stores file-type records through the base storager, and only callers with admin privilege on the
 * header's target volume may create, update or delete them. Create stamps each new record with
 * type 0 and clears the ignore-duplicate flag before delegating. Delete adds the extra condition
 * type = "0". Per-object update copies the stored type and id onto the incoming attributes, so an
 * update cannot change either one.
 */
package com.valrerio.knowledge.storager;

import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.FileType;
import com.valrerio.knowledge.pool.SessionPool;
import com.valrerio.knowledge.privilege.AuthInfo;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.privilege.PrivilegeCheck;
import com.valrerio.knowledge.request.CreateDNObjectRequest;
import com.valrerio.knowledge.request.DeleteDNObjectRequest;
import com.valrerio.knowledge.request.UpdateDNObjectRequest;
import com.valrerio.knowledge.response.CreateDNObjectResponse;
import com.valrerio.knowledge.storager.operation.IPersonalizedOperation;

public class FileTypeStorager extends DNObjectStorager{
	@Override
	public CreateDNObjectResponse create(Header header,
			CreateDNObjectRequest request, IPersonalizedOperation personOp) {
		// A non-null response from the personalized pre-create hook ends creation here and is
		// returned unchanged.
		CreateDNObjectResponse response = personOp.beforeCreate(header, request);
		if (response !=null)
			return response;
		request.setIgnoreDup(false);
		((FileType)request.getObject()).setType(0);
		return super.create(header, request, personOp);
	}
	/**
	 * One shared static array is returned to every delete call, so callers must not modify it.
	 */
	private static final Condition[] extraDeleteConds = new Condition[]{
		new Condition("type", Integer.toString(0))};
	
	@Override
	protected Condition[] getExtraDeleteConditons(Header header,
			DeleteDNObjectRequest request) {
		return extraDeleteConds;
	}
	@Override
	protected boolean needUpdateEach() {
		return true;
	}
	@Override
	protected void extraUpdateEachBefore(Header header,
			UpdateDNObjectRequest request, DNObject object) {
		// Runs once per stored object because needUpdateEach returns true; when attributes are
		// null nothing is copied.
		FileType attributes = (FileType)request.getAttributes();
		if (attributes!=null) {
			attributes.setType(((FileType)object).getType());
			attributes.setId(object.getId());
		}
	}
	
	@Override
	protected boolean hasCreatePermission(Header header,
			CreateDNObjectRequest request) {
		// The auth id is resolved to session auth info, which is then checked for admin privilege
		// on the target volume; delete and update use the same test.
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
