/*
 * Base for the XML attributes of an EasySearch over a standard code table: a required table name,
 * plus optional connection, ordering, filter and row limit.
 */
package com.valrerio.creater.decoder.impl;

import com.valrerio.core.sys.BaseXmlPlugInItem;
import com.valrerio.core.sys.annotation.SimpleAttribute;

/**
 * 以标准代码表(CODE_VALUE、CODE_NAME、CODE_PY、CODE_SORT)为来源的EasySearch的配置基类
 */
public abstract class BaseCodeTableEasySearchConfig extends BaseXmlPlugInItem {
	/**
	 * 标准代码表的表名
	 */
	@SimpleAttribute(required = true)
	private String tableName;

	/**
	 * 数据库连接的名称，为空时使用默认连接
	 */
	@SimpleAttribute
	private String context;

	@SimpleAttribute
	private String orderBy;

	@SimpleAttribute
	private String filterSql;

	/**
	 * The default of 20 matches the fallback row limit of BaseDbEasySearch.
	 */
	@SimpleAttribute(defaultValue = "20")
	private int topCount;

	protected BaseCodeTableEasySearchConfig() {
	}

	public final String getTableName() {
		return tableName;
	}

	public final String getContext() {
		return context;
	}

	public final String getOrderBy() {
		return orderBy;
	}

	public final String getFilterSql() {
		return filterSql;
	}

	public final int getTopCount() {
		return topCount;
	}
}
