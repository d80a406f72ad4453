package com.valrerio.creater.data.impl;

import com.valrerio.creater.data.DataColumn;
import com.valrerio.creater.data.DataColumnCollection;
import com.valrerio.creater.data.DataRow;
import com.valrerio.creater.data.DataTable;

import java.util.ArrayList;

/**
 * Hands out record numbers of a table and keeps, for each record, the row that uses it. Values
 * live in the columns' storages, which grow with the record capacity.
 */
public final class RecordManager {
	private final DataTable table;
	private int lastFreeRecord;
	/**
	 * grow always yields at least 128, so this minimum only matters when set above the grown
	 * capacity.
	 */
	private int minimumCapacity = 50;
	private int recordCapacity;
	private final ArrayList<Integer> freeRecordList = new ArrayList<Integer>();
	private DataRow[] rows = new DataRow[0];

	public RecordManager(DataTable table) {
		this.table = table;
	}

	/**
	 * Capacity grows to 128, then doubles.
	 */
	public static int newCapacity(int capacity) {
		return (capacity < 128) ? 128 : (capacity + capacity);
	}

	private void grow(int minimum) {
		int capacity = newCapacity(recordCapacity);
		// Grows until capacity exceeds minimum. Example: capacity 0 and minimum 300 go 128, 256,
		// 512.
		while (capacity <= minimum)
			capacity = newCapacity(capacity);
		setRecordCapacity(Math.max(capacity, minimumCapacity));
	}

	public int newRecordBase() {
		int record;
		if (freeRecordList.isEmpty()) {
			// Growing past lastFreeRecord keeps the new record inside rows and the column
			// storages.
			if (lastFreeRecord >= recordCapacity)
				grow(lastFreeRecord);
			record = lastFreeRecord++;
		} else {
			// The most recently freed record is reused first.
			record = freeRecordList.remove(freeRecordList.size() - 1);
		}
		// Clears any row left from an earlier use of this record.
		rows[record] = null;
		return record;
	}

	public void freeRecord(int record) {
		// Ignores records out of range or already free, so a double free cannot hand one record
		// out twice. contains scans the whole free list.
		if (record < 0 || record >= lastFreeRecord || freeRecordList.contains(record))
			return;
		rows[record] = null;
		DataColumnCollection columns = table.getColumns();
		for (int i = 0; i < columns.size(); i++) {
			// Resets the values so a reused record starts from column defaults.
			columns.getItem(i).init(record);
		}
		freeRecordList.add(record);
	}

	public void clear() {
		// Column values are not reset here; a record handed out after clear keeps its old values
		// until written.
		freeRecordList.clear();
		lastFreeRecord = 0;
		for (int i = 0; i < rows.length; i++)
			rows[i] = null;
	}

	/**
	 * Copies a record of another table into a new record of this one, column by column name;
	 * columns the source lacks get their default value.
	 */
	public int importRecord(DataTable src, int record) {
		int newRecord = newRecordBase();
		DataColumnCollection columns = table.getColumns();
		DataColumnCollection srcColumns = src.getColumns();
		for (int i = 0; i < columns.size(); i++) {
			DataColumn column = columns.getItem(i);
			DataColumn srcColumn = srcColumns.getItem(column.getColumnName());
			if (srcColumn == null)
				column.init(newRecord);
			else
				column.setItem(newRecord, true, srcColumn.getItem(record));
		}
		return newRecord;
	}

	public DataRow getItem(int record) {
		// record must be below recordCapacity; there is no range check.
		return rows[record];
	}

	public void setItem(int record, DataRow row) {
		rows[record] = row;
	}

	/**
	 * Value of a record in the column at the given position of an index description.
	 */
	public Object getValue(int record, int indexDesc) {
		return table.getColumns().getItem(DataKey.columnOrder(indexDesc)).getItem(record);
	}

	public int getMinimumCapacity() {
		return minimumCapacity;
	}

	public void setMinimumCapacity(int value) {
		minimumCapacity = value;
	}

	public int getRecordCapacity() {
		return recordCapacity;
	}

	public void setRecordCapacity(int value) {
		// Skipping an unchanged value avoids reallocating every column storage.
		if (value == recordCapacity)
			return;
		DataRow[] newRows = new DataRow[value];
		// Shrinking drops the rows at and beyond value.
		System.arraycopy(rows, 0, newRows, 0, Math.min(rows.length, value));
		rows = newRows;
		DataColumnCollection columns = table.getColumns();
		for (int i = 0; i < columns.size(); i++) {
			columns.getItem(i).setCapacity(value);
		}
		recordCapacity = value;
	}
}
