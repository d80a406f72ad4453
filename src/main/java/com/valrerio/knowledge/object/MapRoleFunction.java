/*
 * A registered data object, named "mapRoleFunction" in the DataNew namespace, that links a role id
 * to a function id together with an integer apply type. All three fields are camel-case simple
 * attributes. A new MapRoleFunctionMetadata describes its storage each time it is asked for.
 */
package com.valrerio.knowledge.object;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.knowledge.object.config.DNObjectConfig;

@DNObjectConfig(namespaceType = NamespaceType.DataNew, regName = "mapRoleFunction")
public class MapRoleFunction extends DNObject implements
		IConfigCreator<DNObject> {

	private static final long serialVersionUID = 5126109791846319236L;

	// 角色Id
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String roleId;

	// 功能Id
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String functionId;

	// 使用类型
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private int applyType;

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getFunctionId() {
		return functionId;
	}

	public void setFunctionId(String functionId) {
		this.functionId = functionId;
	}

	public int getApplyType() {
		return applyType;
	}

	public void setApplyType(int applyType) {
		this.applyType = applyType;
	}

	@Override
	protected AbstractMetadata _fetchSelfMetadata() {
		return new MapRoleFunctionMetadata();
	}

	@Override
	public DNObject createObject(Object... args) {
		return this;
	}

}
