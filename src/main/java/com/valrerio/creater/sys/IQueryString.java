package com.valrerio.creater.sys;

import com.google.common.base.Function;

/**
 * 查询字符串：apply(名称)返回它的值，没有时返回null
 */
public interface IQueryString extends Function<String, String> {
	/**
	 * 所有查询字符串的名称
	 */
	Iterable<String> getKeys();
}
