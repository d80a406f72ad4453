/*
 * Gives a table's Id and Name fields and whether it supports display.
 */
package com.valrerio.creater.metadata;

/**
 * 表中用于显示一条记录的Id字段和Name字段
 */
public interface IDisplayObject {
	IFieldInfo getId();

	IFieldInfo getName();

	boolean getSupportDisplay();
}
