/*
 * Both constructors give BaseDbEasySearch a StandardCodeTableScheme for the table, then call
 * initialize. initialize fixes the searched fields to value, name and pinyin, and sets
 * DEFAULT_ORDER when no order is given.
 */
package com.valrerio.creater.decoder.impl;

import com.valrerio.creater.decoder.BaseDbEasySearch;
import com.valrerio.creater.decoder.StandardCodeTableScheme;
import com.google.common.base.Strings;

/**
 * 以标准代码表(CODE_VALUE、CODE_NAME、CODE_PY、CODE_SORT)为来源的EasySearch
 */
public class InternalCreaterDbCodeTableEasySearch extends BaseDbEasySearch {
	public static final String DEFAULT_ORDER = "ORDER BY CODE_SORT, CODE_VALUE";

	/**
	 * 按配置创建
	 */
	public InternalCreaterDbCodeTableEasySearch(BaseCodeTableEasySearchConfig config) {
		super(new EasySearchAttribute(config), new StandardCodeTableScheme(config.getTableName()));
		setContextName(config.getContext());
		setOrderBy(config.getOrderBy());
		setFilterSql(config.getFilterSql());
		setTopCount(config.getTopCount());
		// initialize runs after setOrderBy, so a configured order is kept and only a null or empty
		// one is replaced.
		initialize();
	}

	/**
	 * 注册名就是标准代码表的表名
	 */
	public InternalCreaterDbCodeTableEasySearch(String regName) {
		super(new EasySearchAttribute(regName), new StandardCodeTableScheme(regName));
		initialize();
	}

	private void initialize() {
		setFields(StandardCodeTableScheme.VALUE, StandardCodeTableScheme.NAME, StandardCodeTableScheme.PINYIN);
		if (Strings.isNullOrEmpty(getOrderBy())) {
			setOrderBy(DEFAULT_ORDER);
		}
	}
}
