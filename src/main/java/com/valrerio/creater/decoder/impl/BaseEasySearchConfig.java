/*
 * Configuration base read by CreaterEasySearch. Subclasses supply the scheme through createSchema.
 * The attributes choose the connection, fields, ordering, filter and row limit, plus an optional
 * data right element and an optional search method.
 */
package com.valrerio.creater.decoder.impl;

import com.valrerio.core.sys.BaseXmlPlugInItem;
import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.annotation.DynamicElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.data.CreaterDataXml;
import com.valrerio.creater.right.IDataRight;

/**
 * 以DataXml描述的表为来源的EasySearch的配置基类
 */
public abstract class BaseEasySearchConfig extends BaseXmlPlugInItem {
	/**
	 * 数据库连接的名称，为空时使用默认连接
	 */
	@SimpleAttribute
	protected String context;

	/**
	 * 名称的表达式
	 */
	@SimpleAttribute
	protected String nameExpression;

	/**
	 * 显示名称的表达式
	 */
	@SimpleAttribute
	protected String displayNameExpression;

	/**
	 * 搜索时最多返回的项数
	 */
	@SimpleAttribute(defaultValue = "20")
	protected int topCount;

	/**
	 * 拼音字段的昵称
	 */
	@SimpleAttribute
	protected String pyField;

	/**
	 * 代码值字段的昵称，为空时使用主键
	 */
	@SimpleAttribute
	protected String idField;

	/**
	 * 名称字段的昵称，为空时为Name
	 */
	@SimpleAttribute
	protected String nameField;

	/**
	 * Passed unchanged to the table selector as the ordering of every search and decode.
	 */
	@SimpleAttribute
	protected String orderBy;

	/**
	 * Added to every EasySearch query next to the search condition and the data right.
	 */
	@SimpleAttribute
	protected String filterSql;

	@SimpleAttribute
	protected String cacheDependency;

	/**
	 * Child element resolved through the data right config factory; when present,
	 * CreaterEasySearch creates the IDataRight from the source scheme.
	 */
	@DynamicElement(factoryName = "__dn_xml_data_right_config_factory")
	protected IConfigCreator<IDataRight> dataRight;

	/**
	 * When set, its ISearch replaces the per-field default algorithms for all search types.
	 */
	@SimpleAttribute
	protected SearchMethod searchMethod;

	protected BaseEasySearchConfig() {
	}

	/**
	 * 创建EasySearch的数据来源
	 */
	public abstract CreaterDataXml createSchema();

	public final String getContext() {
		return context;
	}

	public final String getNameExpression() {
		return nameExpression;
	}

	public final String getDisplayNameExpression() {
		return displayNameExpression;
	}

	public final int getTopCount() {
		return topCount;
	}

	public final String getPyField() {
		return pyField;
	}

	public final String getIdField() {
		return idField;
	}

	public final String getNameField() {
		return nameField;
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

	public final IConfigCreator<IDataRight> getDataRight() {
		return dataRight;
	}

	public final SearchMethod getSearchMethod() {
		return searchMethod;
	}
}
