package com.valrerio.workflow.userconfig;

/**
 * 表示排序类型
 */
public enum OrderType {
	/**
	 * 升序
	 */
	Asc,
	/**
	 * 降序
	 */
	Desc;
}
