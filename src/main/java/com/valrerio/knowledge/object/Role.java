/*
 * Role is a persisted object registered as "role" in the DataNew namespace, carrying a type, a
 * description and an index, each mapped as a camel-case simple attribute. Its table layout comes
 * from RoleMetadata. The type takes one of the three TYPE_ constants and defaults to TYPE_SYS.
 * getCreatorRoles builds two built-in system roles in memory.
 */
package com.valrerio.knowledge.object;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.knowledge.object.config.DNObjectConfig;

@DNObjectConfig(namespaceType=NamespaceType.DataNew,regName="role")
public class Role extends DNObject implements IConfigCreator<DNObject> {

	private static final long serialVersionUID = 7013837054068555373L;
	public static final int TYPE_SYS = 0;//系统角色
	public static final int TYPE_VOLUME=1;//数据卷级角色
	public static final int TYPE_TENANT=2;//基础数据角色

	@Override
	protected AbstractMetadata _fetchSelfMetadata() {
		// A new RoleMetadata is built on every call, so its field lists are rebuilt each time.
		return new RoleMetadata();
	}
	@SimpleAttribute(namingRule=NamingRule.Camel)
	private int type = 0;
	/**
	 * 获取Type
	 * @return the type
	 *
	 */
	public int getType()
	{
		return type;
	}
	/**
	 * 设置Type
	 * @param type the type to set
	 *
	 */
	public void setType(int type)
	{
		this.type = type;
	}
	@SimpleAttribute(namingRule=NamingRule.Camel)
	private String description;

	public String getDescription()
	{
		return description;
	}
	public void setDescription(String description)
	{
		this.description = description;
	}
	@SimpleAttribute(namingRule=NamingRule.Camel)
	private int index=0;
	/**
	 * @return the index
	 */
	public int getIndex()
	{
		return index;
	}
	/**
	 * @param index the index to set
	 */
	public void setIndex(int index)
	{
		this.index = index;
	}
	@Override
	public DNObject createObject(Object... p) {
		// The arguments are ignored and this instance itself is returned, not a new Role, so every
		// caller gets the same object.
		return this;
	}
	/**
	 * Each call makes two fresh Role objects whose id equals their name; nothing is saved here.
	 */
	public static Role[] getCreatorRoles()
	{
		Role[] roles = new Role[2];
		Role role = new Role();
		role.setAlias("应用设计者");
		role.setId("appDesigner");
		role.setName("appDesigner");
		role.setType(Role.TYPE_SYS);
		roles[0]=role;
		
		role = new Role();
		role.setAlias("数据管理者");
		role.setId("dataManager");
		role.setName("dataManager");
		role.setType(Role.TYPE_SYS);
		roles[1]=role;
		
		return roles;
	}
}
