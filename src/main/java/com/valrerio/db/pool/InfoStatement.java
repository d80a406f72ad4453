/*
 * Holds the info entries of the result sets under one statement.
 */
package com.valrerio.db.pool;

public class InfoStatement {
	private InfoResultSet[] items;

	public InfoResultSet[] getItems() {
		return items;
	}

	public void setItems(InfoResultSet[] items) {
		this.items = items;
	}


}
