/*
 * Holds a fixed user in memory: name, log-on name, id, main organisation and role ids, all set
 * once by a constructor. Whether the user is logged on follows only from the id.
 */
package com.valrerio.core.sys;

import java.util.ArrayList;
import java.util.List;

/**
 * A user held in memory; with no user id nobody is logged on.
 */
public class SimpleUserInfo implements IUserInfo {
	private final String userName;
	private final String logOnName;
	private final Object userId;
	private final Object mainOrgId;
	/**
	 * Stored exactly as passed. The shorter constructors give a new empty ArrayList, and the
	 * no-argument one also leaves every other field null.
	 */
	private final List<String> roleIds;

	public SimpleUserInfo() {
		this(null, null, null, null);
	}

	public SimpleUserInfo(String userName, String logOnName, Object userId, Object mainOrgId) {
		this(userName, logOnName, userId, mainOrgId, new ArrayList<String>());
	}

	public SimpleUserInfo(String userName, String logOnName, Object userId, Object mainOrgId, List<String> roleIds) {
		this.userName = userName;
		this.logOnName = logOnName;
		this.userId = userId;
		this.mainOrgId = mainOrgId;
		this.roleIds = roleIds;
	}

	@Override
	public Object getUserId() {
		return userId;
	}

	@Override
	public Object getMainOrgId() {
		return mainOrgId;
	}

	@Override
	public String getUserName() {
		return userName;
	}

	@Override
	public String getLogOnName() {
		return logOnName;
	}

	@Override
	public List<String> getRoleIds() {
		return roleIds;
	}

	/**
	 * Only the id decides, so a user with a name but a null id counts as not logged on.
	 */
	@Override
	public boolean isLogOn() {
		return userId != null;
	}
}
