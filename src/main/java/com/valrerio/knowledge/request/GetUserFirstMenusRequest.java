/*
 * Menu request with the same defaults as GetUserAppMenusRequest (parentId "-1", filterEmptyCate
 * false, filterDisabled true). It adds applyType (0 unless set), a getRoleNames flag, a
 * needConvertToDestFuncion flag and a dingId that stays null until set.
 */
package com.valrerio.knowledge.request;

public class GetUserFirstMenusRequest extends BaseRequest {
	private static final long serialVersionUID = -7374055667627370953L;

	private String parentId = "-1";
	private int applyType;
	/**
	 * A boolean field, so its accessor is isGetRoleNames rather than a getter named getRoleNames.
	 */
	private boolean getRoleNames = false;
	private boolean filterEmptyCate = false;
	
	/**
	 * Starts true, unlike the other flags here.
	 */
	private boolean filterDisabled = true;


	private boolean needConvertToDestFuncion = false;

	private String dingId;

	public String getDingId() {
		return dingId;
	}

	public void setDingId(String dingId) {
		this.dingId = dingId;
	}

	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public int getApplyType() {
		return applyType;
	}
	public void setApplyType(int applyType) {
		this.applyType = applyType;
	}
	public boolean isGetRoleNames() {
		return getRoleNames;
	}
	public void setGetRoleNames(boolean getRoleNames) {
		this.getRoleNames = getRoleNames;
	}

	public boolean isFilterEmptyCate() {
		return filterEmptyCate;
	}

	public void setFilterEmptyCate(boolean filterEmptyCate) {
		this.filterEmptyCate = filterEmptyCate;
	}

	public boolean isFilterDisabled() {
		return filterDisabled;
	}

	public void setFilterDisabled(boolean filterDisabled) {
		this.filterDisabled = filterDisabled;
	}

	public boolean isNeedConvertToDestFuncion() {
		return needConvertToDestFuncion;
	}

	public void setNeedConvertToDestFuncion(boolean needConvertToDestFuncion) {
		this.needConvertToDestFuncion = needConvertToDestFuncion;
	}
}
