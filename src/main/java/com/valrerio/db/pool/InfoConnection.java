/*
 * Holds the per-statement info entries gathered for one connection.
 */
package com.valrerio.db.pool;

public class InfoConnection {
	private InfoStatement[] items;

	public InfoStatement[] getItems() {
		return items;
	}

	public void setItems(InfoStatement[] items) {
		this.items = items;
	}

}
