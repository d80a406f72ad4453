/*
 * Names the table that links users to roles, plus its user column and role column, each read from
 * an XML attribute. UserTableHelper.getRoleUserSql turns an item like this into a subquery that
 * selects the user column from rows whose role column equals a given role id. That subquery
 * escapes both column names but inserts the table name as given.
 */
package com.valrerio.workflow.userconfig;

import com.valrerio.core.sys.annotation.SimpleAttribute;

final class UserRoleRelationConfigItem {
	@SimpleAttribute
	private String tableName;
	
	@SimpleAttribute
	private String userFieldName;
	
	@SimpleAttribute
	private String roleFieldName;
	
	public UserRoleRelationConfigItem(){		
	}

	protected final void setTableName(String tableName) {
		this.tableName = tableName;
	}

	protected final void setUserFieldName(String userFieldName) {
		this.userFieldName = userFieldName;
	}

	protected final void setRoleFieldName(String roleFieldName) {
		this.roleFieldName = roleFieldName;
	}

	public final String getTableName() {
		return tableName;
	}

	public final String getUserFieldName() {
		return userFieldName;
	}

	public final String getRoleFieldName() {
		return roleFieldName;
	}
}
