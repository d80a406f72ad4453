/*
 * Generic column types, which MetaDataUtil maps to and from java.sql.Types codes and Java classes.
 */
package com.valrerio.creater.metadata;

/**
 * 对数据库中的字段的类型进行通用描述
 */
public enum DbDataType {
	String, Int, Date, DateTime, Double, Text, Money, Blob, Binary, Xml, Bit, Byte, Short, Long, Decimal, Single
}
