package com.valrerio.creater.right.operate.right;

/**
 * 默认树操作符的位置
 * <ul>
 * <li>Before:当前操作符之前</li>
 * <li>After:当前操作符之后</li>
 * </ul>
 *
 */
public enum TreeOperatorPosition
{
	/**
	 * Insert to the left of the anchor base button.
	 */
	Before,
	/**
	 * Insert to the right of the anchor base button.
	 */
	After
}
