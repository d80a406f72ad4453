/*
 * Enumerates the None, Table and Tab options for showing a child-table list.
 */
package com.valrerio.creater.metadata;

/**
 * 从表列表的显示方式
 */
public enum TableShowStyle {
	None, Table, Tab
}
