package com.valrerio.creater.data.impl;

import com.valrerio.creater.data.DataTable;

/**
 * Carries the table and the record a new DataRow is built on; DataTable reuses one builder and
 * sets record before each new row.
 */
public final class DataRowBuilder {
	public final DataTable table;
	public int record;
	public int rowID;

	/**
	 * No checks are made; table is fixed for the builder's life, while record and rowID can
	 * change.
	 */
	public DataRowBuilder(DataTable table, int record, int rowID) {
		this.table = table;
		this.record = record;
		this.rowID = rowID;
	}
}
