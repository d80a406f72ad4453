package com.valrerio.workflow.userconfig;

/**
 * 字段映射类型
 * 
 */
enum ContentType {
	/**
	 * 字段
	 */
	Field,
	/**
	 * 静态值
	 */
	Static,
	/**
	 * 无值
	 */
	Null;
}
