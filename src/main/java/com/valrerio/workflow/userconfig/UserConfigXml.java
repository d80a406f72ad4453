/*
 * Holds the root of the user configuration XML: three child objects carrying order values 10, 20
 * and 30, for the entity settings, the entity helper and authorization. UserManager fills a fresh
 * instance through ObjectUtil.readXml and then uses only getEntityHelper().createUserManager().
 */
package com.valrerio.workflow.userconfig;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.ObjectElement;

public final class UserConfigXml  {
	
	/**
	 * Each field has a protected setter and a public getter. Because the class is final, only code
	 * in this package can change the parsed values.
	 */
	@ObjectElement(namespaceType=NamespaceType.DataNew,order=10,useConstructor=true)
	private EntityConfigItem entity;
	
	@ObjectElement(namespaceType=NamespaceType.DataNew,order=20,useConstructor=true)
	private EntityHelperConfigItem entityHelper;
	
	@ObjectElement(namespaceType=NamespaceType.DataNew,order=30,useConstructor=true)
	private AuthorizationConfigItem authorization;
	
	protected final void setEntity(EntityConfigItem entity){
		this.entity = entity;
	}
	
	protected final void setEntityHelper(EntityHelperConfigItem entityHelper){
		this.entityHelper = entityHelper;
	}
	
	protected final void setAuthorization(AuthorizationConfigItem authorization){
		this.authorization = authorization;
	}
	
	public final EntityConfigItem getEntity(){
		return this.entity;
	}
	
	public final EntityHelperConfigItem getEntityHelper(){
		return this.entityHelper;
	}
	
	public final AuthorizationConfigItem getAuthorization(){
		return this.authorization;
	}
}
