package com.valrerio.creater.data;

/**
 * The change that puts a new record into a DataRow.
 */
public enum DataRowAction {
	/**
	 * Declaration order fixes the ordinals: Add 0, Delete 1, Rollback 2.
	 */
	Add, Delete, Rollback
}
