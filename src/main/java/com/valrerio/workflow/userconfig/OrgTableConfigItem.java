package com.valrerio.workflow.userconfig;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;

/**
 * 表示组织机构表基本配置项
 */
final class OrgTableConfigItem {
	/**
	 * 初始化 类{@link OrgTableConfigItem}的新实例
	 */
	public OrgTableConfigItem() {
	}

	/**
	 * 获取或者设置 表名
	 */
	@SimpleAttribute()
	private String tableName;

	/**
	 * 获取或者设置 年份字段名名
	 */
	@SimpleAttribute()
	private String yearFieldName;
	/**
	 * 获取或者设置 顶级机构的ParentId字段值
	 */
	@SimpleAttribute(defaultValue = "-1")
	private String orgRootFieldValue;
	/**
	 * 获取或者设置 用户机构关系
	 */
	@ObjectElement(namespaceType = NamespaceType.DataNew, order = 10, useConstructor = true)
	private UserOrgRelationConfigItem userOrgRelation;

	/**
	 * 设置 表名
	 * 
	 * @param value 表名
	 */
	protected final void setTableName(String value) {
		// The setters are protected final and only receive values read from config. Callers
		// outside the hierarchy read through the getters.
		tableName = value;
	}

	/**
	 * 设置 年份字段名名
	 * 
	 * @param value 年份字段名名
	 */
	protected final void setYearFieldName(String value) {
		yearFieldName = value;
	}

	/**
	 * 设置 用户机构关系
	 * 
	 * @param value 用户机构关系
	 */
	protected final void setUserOrgRelation(UserOrgRelationConfigItem value) {
		userOrgRelation = value;
	}

	/**
	 * 获取或者设置 表名
	 * 
	 * @return 返回 表名
	 */
	public final String getTableName() {
		return tableName;
	}

	/**
	 * 获取或者设置 年份字段名名
	 * 
	 * @return 返回 年份字段名名
	 */
	public final String getYearFieldName() {
		return yearFieldName;
	}

	/**
	 * 获取或者设置 用户机构关系
	 * 
	 * @return 返回 用户机构关系
	 */
	public final UserOrgRelationConfigItem getUserOrgRelation() {
		// The relation element is built through its constructor (useConstructor = true) and is
		// read at element order 10.
		return userOrgRelation;
	}

	/**
	 * 获取或者设置 顶级机构的ParentId字段值
	 * 
	 * @return 返回 顶级机构的ParentId字段值
	 */
	public final String getOrgRootFieldValue() {
		// The default is "-1" when the attribute is absent. Top-level rows carry this value in
		// their ParentId column.
		return orgRootFieldValue;
	}

	/**
	 * 设置 顶级机构的ParentId字段值
	 * 
	 * @param value 顶级机构的ParentId字段值
	 */
	protected final void setOrgRootFieldValue(String value) {
		orgRootFieldValue = value;
	}
}
