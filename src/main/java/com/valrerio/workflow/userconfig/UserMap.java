/*
 * Maps the columns of the user table. Each field holds the column mapping for one user property,
 * with order values 30 through 110, alongside the id and name mappings inherited from
 * BaseEntityMap. UserTableHelper reads these mappings to name the columns in its queries, and it
 * builds its select list once from getSelectFields.
 */
package com.valrerio.workflow.userconfig;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.ObjectElement;

public final class UserMap extends BaseEntityMap {

	@ObjectElement(namespaceType=NamespaceType.DataNew,order=30)
	private MapField logonName;
	
	@ObjectElement(namespaceType=NamespaceType.DataNew,order=40)
	private MapField mainOrgId;
	
	@ObjectElement(namespaceType=NamespaceType.DataNew,order=50)
	private MapField managerId;
	
	@ObjectElement(namespaceType=NamespaceType.DataNew,order=60)
	private MapField workNo;
	
	@ObjectElement(namespaceType=NamespaceType.DataNew,order=70)
	private MapField eMail;
	
	@ObjectElement(namespaceType=NamespaceType.DataNew,order=80)
	private MapField mobile;
	
	/**
	 * hasSideline is the only boolean-typed mapping here; every other field is a plain MapField.
	 */
	@ObjectElement(namespaceType=NamespaceType.DataNew,order=90)
	private BooleanMapField hasSideline;


	/**
	 * The getters and setters for password and tenantId sit further down. UserTableHelper checks
	 * tenantId's content type to decide whether its queries filter by tenant.
	 */
	@ObjectElement(namespaceType=NamespaceType.DataNew,order=100)
	private MapField password;
	
	@ObjectElement(namespaceType=NamespaceType.DataNew,order=110)
	private MapField tenantId;
	
	protected final void setLogonName(MapField logonName){
		this.logonName = logonName;
	}
	
	protected final void setMainOrgId(MapField mainOrgId){
		this.mainOrgId = mainOrgId;
	}
	
	protected final void setManagerId(MapField managerId){
		this.managerId = managerId;
	}
	
	protected final void setWorkNo(MapField workNo){
		this.workNo = workNo;
	}
	
	protected final void setEMail(MapField eMail){
		this.eMail = eMail;
	}
	
	protected final void setMobile(MapField mobile){
		this.mobile = mobile;
	}
	
	protected final void setHasSideline(BooleanMapField hasSideline){
		this.hasSideline = hasSideline;
	}
	
	public final MapField getLogonName(){
		return this.logonName;
	}
	
	public final MapField getMainOrgId(){
		return this.mainOrgId;
	}
	
	public final MapField getManagerId(){
		return this.managerId;
	}
	
	public final MapField getWorkNo(){
		return this.workNo;
	}
	
	public final MapField getEMail(){
		return this.eMail;
	}
	
	public final MapField getMobile(){
		return this.mobile;
	}
	
	public final BooleanMapField getHasSideline(){
		return this.hasSideline;
	}

	public final MapField getPassword() {
		return password;
	}

	public final MapField getTenantId() {
		return tenantId;
	}

	protected final void setPassword(MapField password) {
		this.password = password;
	}
	protected final void setTenantId(MapField tenantId) {
		this.tenantId = tenantId;
	}

	/**
	 * Passes every mapping in a fixed order, id and name first, so the select list always includes
	 * the password and tenantId columns. escapeFormat goes unchanged to the base overload.
	 */
	@Override
	public String getSelectFields(String escapeFormat){
		return getSelectFields(escapeFormat,id,name,logonName,mainOrgId,managerId,workNo,eMail,mobile,hasSideline,password,tenantId);
	}
}
