/*
 * Positions for a table's operator column: left, right or none.
 */
package com.valrerio.creater.freemarker;

/**
 * 操作列的显示位置
 */
public enum OperatorPosition {
		Left,
		Right, None
}
