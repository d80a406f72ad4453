/*
 * Configuration base read by CreaterCodeTable. Subclasses supply the DataXml scheme through
 * createSchema, and the getters provide the connection name, name expression, filter and ordering
 * used to build its SELECT.
 */
package com.valrerio.creater.decoder.impl;

import com.valrerio.core.sys.BaseXmlPlugInItem;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.data.CreaterDataXml;

/**
 * 以DataXml描述的表为来源的代码表的配置基类：代码值为表的主键，名称为昵称Name的字段或名称表达式
 */
public abstract class BaseDataXmlCodeTableConfig extends BaseXmlPlugInItem {
	/**
	 * 数据库连接的名称，为空时使用默认连接
	 */
	@SimpleAttribute
	protected String context;

	/**
	 * 名称的Sql表达式，为空时使用昵称为Name的字段
	 */
	@SimpleAttribute
	protected String nameExpression;

	/**
	 * Appended to the SELECT after a space, with no ORDER BY keyword added.
	 */
	@SimpleAttribute
	protected String orderBy;

	/**
	 * Inserted after WHERE as written.
	 */
	@SimpleAttribute
	protected String filterSql;

	@SimpleAttribute
	protected String cacheDependency;

	protected BaseDataXmlCodeTableConfig() {
	}

	/**
	 * 创建代码表的数据来源
	 */
	public abstract CreaterDataXml createSchema();

	public final String getContext() {
		return context;
	}

	public final String getNameExpression() {
		return nameExpression;
	}

	public final String getOrderBy() {
		return orderBy;
	}

	public final String getFilterSql() {
		return filterSql;
	}

	public final String getCacheDependency() {
		return cacheDependency;
	}
}
