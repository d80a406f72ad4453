/*
 * Holds two independent arrays, one of user ids and one of group ids.
 */
package com.valrerio.knowledge.request;

/**
 * 按用户或用户组同步业务库的用户权限。
 */
public class UpdateBusinessUserRightsRequest extends BaseRequest {

	private static final long serialVersionUID = 1L;

	/**
	 * Either array may be null or empty, and this class sets no rule on using them together.
	 */
	private String[] userIds;

	private String[] groupIds;

	public String[] getUserIds() {
		return userIds;
	}

	public void setUserIds(String[] userIds) {
		this.userIds = userIds;
	}

	public String[] getGroupIds() {
		return groupIds;
	}

	public void setGroupIds(String[] groupIds) {
		this.groupIds = groupIds;
	}
}
