package com.valrerio.creater.metadata;

/**
 * 页面提交的Json数据的形式
 */
public enum JsonObjectType {
	/**
	 * 一个对象
	 */
	Object,
	/**
	 * 对象的数组
	 */
	Array
}
