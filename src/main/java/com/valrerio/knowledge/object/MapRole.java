/*
 * A registered data object, named "mapRole" in the DataNew namespace, that pairs an application
 * role id with a tenant role id. Its metadata comes from a new MapRoleMetadata on each
 * _fetchSelfMetadata call. As a config creator it returns itself rather than building a new
 * object.
 */
package com.valrerio.knowledge.object;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.knowledge.object.config.DNObjectConfig;

@DNObjectConfig(namespaceType = NamespaceType.DataNew, regName = "mapRole")
public class MapRole extends DNObject implements IConfigCreator<DNObject> {

	private static final long serialVersionUID = 7533434989773915217L;

	// 角色Id
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String appRoleId;

	// 角色Id
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String tenantRoleId;

	public String getAppRoleId() {
		return appRoleId;
	}

	public void setAppRoleId(String appRoleId) {
		this.appRoleId = appRoleId;
	}

	public String getTenantRoleId() {
		return tenantRoleId;
	}

	public void setTenantRoleId(String tenantRoleId) {
		this.tenantRoleId = tenantRoleId;
	}

	@Override
	protected AbstractMetadata _fetchSelfMetadata() {
		return new MapRoleMetadata();
	}

	@Override
	public DNObject createObject(Object... args) {
		return this;
	}

}
