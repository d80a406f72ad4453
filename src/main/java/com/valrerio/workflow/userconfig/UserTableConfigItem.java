/*
 * Describes the user table. Its name comes from an XML attribute, and two nested elements with
 * order values 10 and 20 hold a SuperVistorConfigItem and a user-role relation item. Nothing here
 * validates the nested items, and no getter checks for null, so callers must handle an unset
 * element.
 */
package com.valrerio.workflow.userconfig;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;

final class UserTableConfigItem {
	@SimpleAttribute
	private String tableName;
	
	@ObjectElement(namespaceType = NamespaceType.DataNew, order = 10,useConstructor = true)
	private SuperVistorConfigItem superVistor;
	
	@ObjectElement(namespaceType = NamespaceType.DataNew, order = 20,useConstructor = true)
	private UserRoleRelationConfigItem userRoleRelation;
	
	public UserTableConfigItem(){		
	}
	
	protected final void setTableName(String tableName){
		this.tableName = tableName;
	}
	
	protected final void setSuperVistor(SuperVistorConfigItem superVistor){
		this.superVistor = superVistor;
	}
	
	protected final void setUserRoleRelation(UserRoleRelationConfigItem userRoleRelation){
		this.userRoleRelation = userRoleRelation;
	}
	
	public final String getTableName(){
		return this.tableName;
	}

	public final SuperVistorConfigItem getSuperVistor() {
		return superVistor;
	}

	public final UserRoleRelationConfigItem getUserRoleRelation() {
		return userRoleRelation;
	}
}
