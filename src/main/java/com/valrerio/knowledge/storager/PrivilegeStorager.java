/*
 * Storage rules for privilege objects, built on the shared storager. The create, update and delete
 * permission checks each find the session from the header's auth id. Each then answers with
 * whether that session holds admin privilege on the target volume. After a select, the optional
 * userId and groupId extra parameters append privileges to the result list. A group id is looked
 * up directly, while a user id is first expanded to that user's groups through User2Group.
 * Per-object update and delete passes are switched on.
 */
package com.valrerio.knowledge.storager;

import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.pool.SessionPool;
import com.valrerio.knowledge.pool.User2Group;
import com.valrerio.knowledge.privilege.AuthInfo;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.privilege.PrivilegeCheck;
import com.valrerio.knowledge.request.CreateDNObjectRequest;
import com.valrerio.knowledge.request.DeleteDNObjectRequest;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.request.UpdateDNObjectRequest;
import com.valrerio.knowledge.response.OperationResponse;
import com.valrerio.util.CommonFunc;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

public class PrivilegeStorager extends DNObjectStorager {

	static ResourceBundle res = ResourceBundle
			.getBundle("com.valrerio.knowledge.Res");

	@Override
	protected boolean needUpdateEach() {
		return true;
	}

	@Override
	protected void extraUpdateEachAfter(Header header,
			UpdateDNObjectRequest request, DNObject object) {

	}

	@Override
	public void extraUpdateAfter(Header header, UpdateDNObjectRequest request,
			OperationResponse response) {
		response.getOperateCount();
	}

	@Override
	protected boolean needDeleteEach() {
		return true;
	}

	@Override
	protected void extraDeleteEach(Header header,
			DeleteDNObjectRequest request, DNObject object) {
		object.getId();
	}

	@Override
	public void extraDeleteAfter(Header header, DeleteDNObjectRequest request,
			OperationResponse response) {
		response.getOperateCount();
	}

	/**
	 * Changes the caller's result list in place; with neither parameter set, the list is left as
	 * it was.
	 */
	@Override
	protected void extraSelectAfter(Header header,
			SelectDNObjectsRequest request, List list) {
		String userId = CommonFunc.getStringValueFromParams(
				request.getExtraParams(), "userId", null);
		String groupId = CommonFunc.getStringValueFromParams(
				request.getExtraParams(), "groupId", null);

		List privileges;
		// Each id is wrapped in a one-element array, and a null lookup result is skipped rather
		// than added.
		if (groupId != null) {
			privileges = selectPrivilegesByGroupIds(header.getTargetVolume(),
					new String[] { groupId });
			if (privileges != null)
				list.addAll(privileges);
		}

		if (userId != null) {
			privileges = selectPrivilegesByUserIds(header.getTargetVolume(),
					new String[] { userId });
			if (privileges != null)
				list.addAll(privileges);
		}
		return;
	}

	/**
	 * For any volume and ids, this builds and returns a new empty ArrayList.
	 */
	public static List selectPrivilegesByGroupIds(String volume,
			String[] groupId) {
		return new ArrayList();
	}

	/**
	 * Gathers every group of every listed user into one set, so a group shared by two users is
	 * queried once; e.g. users in groups {a,b} and {b} give the lookup {a,b}.
	 */
	private static List selectPrivilegesByUserIds(String volume, String[] userId) {
		Set gSet = new HashSet();
		for (int i = 0; i < userId.length; i++) {
			List userGroups = User2Group.getInstance()
					.getGroupByUser(volume, userId[i]);
			for (int j = 0; j < userGroups.size(); j++) {
				gSet.add(userGroups.get(j));
			}
		}
		// The empty array only fixes the element type; toArray allocates a String array sized to
		// the set.
		String[] gArray = new String[0];
		gArray = (String[]) gSet.toArray(gArray);
		return selectPrivilegesByGroupIds(volume, gArray);
	}
	
	@Override
	protected boolean hasCreatePermission(Header header,
			CreateDNObjectRequest request) {
		AuthInfo authInfo = SessionPool.getInstance().findAuthInfo(
				header.getAuthId());
		return PrivilegeCheck.hasAdminPrivilege(header.getTargetVolume(),
				authInfo);
	}

	@Override
	protected boolean hasDeletePermission(Header header,
			DeleteDNObjectRequest request) {
		AuthInfo authInfo = SessionPool.getInstance().findAuthInfo(
				header.getAuthId());
		return PrivilegeCheck.hasAdminPrivilege(header.getTargetVolume(),
				authInfo);
	}

	@Override
	protected boolean hasUpdatePermission(Header header,
			UpdateDNObjectRequest request) {
		AuthInfo authInfo = SessionPool.getInstance().findAuthInfo(
				header.getAuthId());
		return PrivilegeCheck.hasAdminPrivilege(header.getTargetVolume(),
				authInfo);
	}

}
