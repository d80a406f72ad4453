package com.valrerio.creater.metadata;

/**
 * 字段的种类
 */
public enum FieldKind {
	/**
	 * 数据库中的数据字段
	 */
	Data
}
