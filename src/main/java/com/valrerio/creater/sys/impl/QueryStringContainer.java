package com.valrerio.creater.sys.impl;

import com.valrerio.creater.sys.IQueryString;

import java.util.Map;

/**
 * 请求参数的查询字符串，同名参数只取第一个值
 */
public final class QueryStringContainer implements IQueryString {
	private final Map<String, String[]> parameters;

	public QueryStringContainer(Map<String, String[]> parameters) {
		this.parameters = parameters;
	}

	@Override
	public String apply(String name) {
		// A null name, an absent key or an empty value array all give null rather than an
		// exception.
		String[] values = name == null ? null : parameters.get(name);
		return values == null || values.length == 0 ? null : values[0];
	}

	@Override
	public Iterable<String> getKeys() {
		return parameters.keySet();
	}

}
