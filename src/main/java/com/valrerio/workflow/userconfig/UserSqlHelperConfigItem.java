/*
 * Adds four SQL string elements to the base SQL helper configuration: orgUsersSql, roleUsersSql,
 * orgRoleUsersSql and logonUserSql, carrying order values 40 to 70. Each is stored as read, with a
 * protected setter and a public getter. The logon-user pair sits at the bottom but follows the
 * same pattern. No getter here supplies a default, so an unset element reads as null.
 */
package com.valrerio.workflow.userconfig;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.SimpleElement;

final class UserSqlHelperConfigItem extends BaseSqlHelperConfigItem {

	@SimpleElement(namespaceType=NamespaceType.DataNew,order=40)
	private String orgUsersSql;
	
	@SimpleElement(namespaceType=NamespaceType.DataNew,order=50)
	private String roleUsersSql;
	
	@SimpleElement(namespaceType=NamespaceType.DataNew,order=60)
	private String orgRoleUsersSql;
	
	@SimpleElement(namespaceType=NamespaceType.DataNew,order=70)
	private String logonUserSql;
	
	public UserSqlHelperConfigItem(){		
	}
	
	protected final void setOrgUsersSql(String orgUsersSql){
		this.orgUsersSql = orgUsersSql;
	}
	
	protected final void setRoleUsersSql(String roleUsersSql){
		this.roleUsersSql = roleUsersSql;
	}
	
	protected final void setOrgRoleUsersSql(String orgRoleUsersSql){
		this.orgRoleUsersSql = orgRoleUsersSql;
	}
	
	public final String getOrgUsersSql(){
		return this.orgUsersSql;
	}
	
	public final String getRoleUsersSql(){
		return this.roleUsersSql;
	}
	
	public final String getOrgRoleUsersSql(){
		return this.orgRoleUsersSql;
	}

	public final String getLogonUserSql() {
		return logonUserSql;
	}

	protected final void setLogonUserSql(String logonUserSql) {
		this.logonUserSql = logonUserSql;
	}	
}
