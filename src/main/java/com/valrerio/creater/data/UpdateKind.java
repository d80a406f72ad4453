package com.valrerio.creater.data;

/**
 * Kind of change written for a row.
 */
public enum UpdateKind {
	/**
	 * Insert, Update and Delete are the only kinds a written row can have.
	 */
	Insert, Update, Delete
}
