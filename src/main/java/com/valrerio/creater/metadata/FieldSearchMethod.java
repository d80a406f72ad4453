package com.valrerio.creater.metadata;

/**
 * 字段在列表中是否作为查询条件
 */
public enum FieldSearchMethod {
	/**
	 * 不查询
	 */
	False,
	/**
	 * 显示并可查询
	 */
	True,
	/**
	 * 只作为查询条件，不在列表中显示
	 */
	Only
}
