package com.valrerio.creater.data;

/**
 * Marks which part of a statement a generated fragment belongs to.
 */
public enum SqlPosition {
	/**
	 * 未知
	 * */
	None,
	/**
	 * Update
	 * */
	Update,
	/**
	 * WHERE后面的子条件
	 * */
	Where

}
