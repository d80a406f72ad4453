/*
 * A registered data object, named "mapRoleVolume" in the DataNew namespace, that links a role id
 * to a volume id. Its metadata comes from a new MapRoleVolumeMetadata on each request.
 */
package com.valrerio.knowledge.object;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.knowledge.object.config.DNObjectConfig;

@DNObjectConfig(namespaceType = NamespaceType.DataNew, regName = "mapRoleVolume")
public class MapRoleVolume extends DNObject implements IConfigCreator<DNObject> {

	private static final long serialVersionUID = 4046024302994267756L;

	// 角色Id
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String roleId;

	// 卷标识
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String volumeId;

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	/**
	 * Overrides the inherited volume id getter and setter so that both use this class's own
	 * annotated volumeId field.
	 */
	@Override
	public String getVolumeId() {
		return volumeId;
	}

	@Override
	public void setVolumeId(String volumeId) {
		this.volumeId = volumeId;
	}

	@Override
	protected AbstractMetadata _fetchSelfMetadata() {
		return new MapRoleVolumeMetadata();
	}

	@Override
	public DNObject createObject(Object... args) {
		return this;
	}

}
