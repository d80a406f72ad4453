/*
 * Two constants: find a field's control by Id or by Name.
 */
package com.valrerio.creater.metadata;

/**
 * 客户端查找字段控件的方式
 */
public enum SearchControlMethod {
	Id, Name
}
