package com.valrerio.creater.data;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.DataNewException;
import com.valrerio.creater.data.impl.DataRowBuilder;

/**
 * One row of a DataTable. Its values live in records of the table: oldRecord holds the values
 * last accepted, newRecord the current ones and tempRecord the ones being edited; -1 means no
 * record in that slot.
 */
public class DataRow {
	private final DataTable table;
	/**
	 * Each record value is an index into the table's storage. The table reads and writes these
	 * fields directly.
	 */
	public int oldRecord = -1;
	public int newRecord = -1;
	public int tempRecord = -1;
	public int rowID = -1;

	public DataRow(DataRowBuilder builder) {
		this.table = builder.table;
		// A new row starts with only a temp record. With old and new both -1, it reports Detached
		// until it is added.
		this.tempRecord = builder.record;
	}

	public final DataTable getTable() {
		return table;
	}

	public final DataRowState getRowState() {
		// Only old and new decide the state: old and new both -1 is Detached, old=new is
		// Unchanged, old -1 is Added, new -1 is Deleted, and anything else is Modified. The temp
		// record is ignored.
		if (oldRecord == newRecord) {
			return oldRecord == -1 ? DataRowState.Detached : DataRowState.Unchanged;
		}
		if (oldRecord == -1)
			return DataRowState.Added;
		if (newRecord == -1)
			return DataRowState.Deleted;
		return DataRowState.Modified;
	}

	// #region edit

	/**
	 * Starts an edit on a copy of the current record; a row already editing, or a new row not yet
	 * added, keeps its temp record. Returns whether this call started the edit.
	 */
	private boolean beginEditInternal() {
		if (tempRecord != -1)
			return false;
		if (oldRecord != -1 && newRecord == -1)
			throw new DataNewException("已删除的行不能再访问", this);
		tempRecord = table.newRecord(newRecord);
		return true;
	}

	public final void beginEdit() {
		beginEditInternal();
	}

	/**
	 * The edited record becomes the current one. A row not in a table keeps its temp record.
	 */
	public final void endEdit() {
		if (newRecord == -1)
			return;
		if (tempRecord != -1)
			table.setNewRecord(this, tempRecord, DataRowAction.Add, false);
	}

	public final void cancelEdit() {
		if (tempRecord != -1) {
			table.freeRecord(tempRecord);
			tempRecord = -1;
		}
	}

	public final void acceptChanges() {
		// The edit is ended first so that pending values are part of the committed row.
		endEdit();
		table.commitRow(this);
	}

	/**
	 * Marks the row deleted; an added row leaves the table at once.
	 */
	public final void delete() {
		// Calling this on a row that is already deleted or detached does nothing.
		if (newRecord == -1)
			return;
		table.deleteRow(this);
	}

	public final void checkInTable() {
		if (rowID == -1)
			throw new DataNewException("行不在表中", this);
	}

	// #endregion

	// #region records

	private int getDefaultRecord() {
		// Reads prefer the value being edited, then the current value. A deleted or removed row
		// throws.
		if (tempRecord != -1)
			return tempRecord;
		if (newRecord != -1)
			return newRecord;
		throw new DataNewException(oldRecord == -1 ? "行已从表中移除" : "已删除的行不能再访问", this);
	}

	private int getRecordFromVersion(DataRowVersion version) {
		switch (version) {
		case Original:
			if (oldRecord == -1)
				throw new DataNewException("行没有原始数据", this);
			return oldRecord;
		case Current:
			if (newRecord == -1)
				throw new DataNewException("行没有当前数据", this);
			return newRecord;
		case Proposed:
			if (tempRecord == -1)
				throw new DataNewException("行不在编辑状态，没有建议数据", this);
			return tempRecord;
		default:
			return getDefaultRecord();
		}
	}

	// #endregion

	// #region items

	private DataColumn getColumn(String columnName) {
		DataNewDebug.assertArgumentNull(columnName, "columnName", this);
		DataColumn column = table.getColumns().getItem(columnName);
		if (column == null)
			throw new DataNewException(String.format("表%s中不存在列%s", table.getTableName(), columnName), this);
		return column;
	}

	private void checkColumn(DataColumn column) {
		DataNewDebug.assertArgumentNull(column, "column", this);
		// A column of another table is rejected, even if it has the same name.
		if (column.getTable() != table)
			throw new DataNewException(String.format("列%s不属于表%s", column.getColumnName(), table.getTableName()), this);
	}

	public final Object getItem(DataColumn column) {
		checkColumn(column);
		return column.getItem(getDefaultRecord());
	}

	public final Object getItem(DataColumn column, DataRowVersion version) {
		checkColumn(column);
		return column.getItem(getRecordFromVersion(version));
	}

	public final Object getItem(String columnName) {
		return getItem(getColumn(columnName));
	}

	public final Object getItem(String columnName, DataRowVersion version) {
		return getItem(getColumn(columnName), version);
	}

	public final Object getItem(int columnIndex) {
		return getItem(table.getColumns().getItem(columnIndex));
	}

	/**
	 * Sets the value on the edit record; outside an edit the change is made and ended at once.
	 */
	public final void setItem(DataColumn column, Object value) {
		checkColumn(column);
		boolean immediate = beginEditInternal();
		try {
			column.setItem(tempRecord, value);
		} catch (RuntimeException ex) {
			// Only an edit that this call started is cancelled. An outer beginEdit keeps its temp
			// record and its other pending values.
			if (immediate)
				cancelEdit();
			throw ex;
		}
		// For a detached row endEdit returns early, so the value stays in the temp record.
		if (immediate)
			endEdit();
	}

	public final void setItem(String columnName, Object value) {
		setItem(getColumn(columnName), value);
	}

	public final void setItem(int columnIndex, Object value) {
		setItem(table.getColumns().getItem(columnIndex), value);
	}

	// #endregion

	@Override
	public String toString() {
		// A row that is not in a table shows -1 here.
		return String.format("表%s的第%d行", table.getTableName(), rowID);
	}
}
