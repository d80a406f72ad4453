/*
 * Carries the name of a user-to-org relation table and the names of its year, user-id and org-id
 * columns, each taken from an XML attribute. The values are stored as read, and the getters apply
 * no defaults or checks, so an unset value comes back null.
 */
package com.valrerio.workflow.userconfig;

import com.valrerio.core.sys.annotation.SimpleAttribute;

final class UserOrgRelationConfigItem {

	@SimpleAttribute
	private String tableName;
	
	@SimpleAttribute
	private String yearFieldName;
	
	@SimpleAttribute
	private String userIdFieldName;
	
	@SimpleAttribute
	private String orgIdFieldName;
	
	public UserOrgRelationConfigItem(){		
	}

	protected final void setTableName(String tableName) {
		this.tableName = tableName;
	}

	protected final void setYearFieldName(String yearFieldName) {
		this.yearFieldName = yearFieldName;
	}

	protected final void setUserIdFieldName(String userIdFieldName) {
		this.userIdFieldName = userIdFieldName;
	}

	protected final void setOrgIdFieldName(String orgIdFieldName) {
		this.orgIdFieldName = orgIdFieldName;
	}

	public final String getTableName() {
		return tableName;
	}

	public final String getYearFieldName() {
		return yearFieldName;
	}

	public final String getUserIdFieldName() {
		return userIdFieldName;
	}

	public final String getOrgIdFieldName() {
		return orgIdFieldName;
	}
}
