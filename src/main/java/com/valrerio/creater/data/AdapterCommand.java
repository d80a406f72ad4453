package com.valrerio.creater.data;

/**
 * The commands a TableResolver prepares.
 */
public enum AdapterCommand {
	/**
	 * Only these four values exist, one for each kind of statement.
	 */
	Select, Insert, Update, Delete
}
