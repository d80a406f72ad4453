/*
 * User info built from a stored user plus the role ids the session pool holds for an auth id. It
 * also carries subordinate and organisation id lists, which the constructor leaves null until
 * their setters are called.
 */
package com.valrerio.translation.knowledge;

import com.valrerio.core.sys.SimpleUserInfo;
import com.valrerio.knowledge.object.User;
import com.valrerio.knowledge.pool.SessionPool;

import java.util.ArrayList;
import java.util.List;

public class DnUser extends SimpleUserInfo {
	public DnUser(String authId, User dnUser) {
		super(dnUser.getAlias(), dnUser.getName(), dnUser.getId(), dnUser.getOrgName(), getRoleIds(authId));
	}

	/**
	 * Returns an empty list when the session pool has no role ids for the auth id, so the
	 * superclass is not handed null from here.
	 */
	private static List<String> getRoleIds(String authId) {
		ArrayList<String> roleIds = SessionPool.getInstance().getRoleIds(authId);
		if (roleIds == null) {
			roleIds = new ArrayList<>();
		}
		return roleIds;
	}

	private List<String> directSubordinateId;
	private List<String> allSubordinateId;
	private List<String> allOrgIds;

	public final List<String> getDirectSubordinateId() {
		return directSubordinateId;
	}

	public final void setDirectSubordinateId(List<String> directSubordinateId) {
		this.directSubordinateId = directSubordinateId;
	}

	public final List<String> getAllSubordinateId() {
		return allSubordinateId;
	}

	public final void setAllSubordinateId(List<String> allSubordinateId) {
		this.allSubordinateId = allSubordinateId;
	}

	public final List<String> getAllOrgIds() {
		return allOrgIds;
	}

	public final void setAllOrgIds(List<String> allOrgIds) {
		this.allOrgIds = allOrgIds;
	}
}
