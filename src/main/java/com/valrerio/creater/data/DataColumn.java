/*
 * Describes one table column: its name, caption, data type and default value, plus a DataStorage
 * that holds the column's value for each record number. The owning DataColumnCollection attaches
 * the column to a table and keeps the name registry in step when the column is renamed. Storage is
 * created lazily for the data type by setCapacity and the XML converters. The compare, copy, get,
 * set and isNull methods assume storage already exists. Moving the column to another table drops
 * its storage.
 */
package com.valrerio.creater.data;

import com.valrerio.core.data.DbNull;
import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.creater.data.impl.DataStorage;
import com.valrerio.creater.metadata.DbDataType;

import java.sql.ResultSet;
import java.sql.SQLException;

public class DataColumn {
	private String columnName;

	private String caption;

	private DbDataType dataType;

	private DataStorage storage;

	private DataTable table;

	private int ordinal;

	private Object defaultValue;

	public DataColumn() {
		this(null, DbDataType.String);
	}

	public DataColumn(String columnName) {
		this(columnName, DbDataType.String);
	}

	/**
	 * A null name becomes "" so the collection will assign a generated name. The default starts as
	 * DbNull.value, and setDefaultValue also maps null to it, so defaultValue is never null.
	 */
	public DataColumn(String columnName, DbDataType type) {
		this.columnName = columnName == null ? "" : columnName;
		this.dataType = type;
		this.defaultValue = DbNull.value;
	}

	/**
	 * newInstance keeps the runtime subclass if it has a no-arg constructor. Table, storage and
	 * ordinal are not copied, so the clone is detached and holds no values.
	 */
	final DataColumn cloneColumn() {
		DataColumn column = null;

		try {
			column = getClass().newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			column = new DataColumn();
		}

		column.caption = this.caption;
		column.columnName = this.columnName;
		column.dataType = this.dataType;
		column.defaultValue = this.defaultValue;


		return column;
	}

	public int compare(int record1, int record2) {
		return storage.compare(record1, record2);
	}

	public int compareToValue(int record, Object value) {
		return storage.compareToValue(record, value);
	}

	/**
	 * Builds the type's storage on first use and binds it to the current table.
	 */
	public final String convertObjectToXml(Object value) {
		if (storage == null) {
			storage = DataStorage.createStorage(dataType);
			storage.setTable(this.table);
		}
		return storage.convertObjectToXml(value);
	}

	final Object convertXmlToObject(String s) {
		if (storage == null) {
			storage = DataStorage.createStorage(dataType);
			storage.setTable(this.table);
		}
		return storage.convertXmlToObject(s);
	}

	final void finishInitInProgress() {
	}

	void copy(int srcRecordNo, int dstRecordNo) {
		storage.copy(srcRecordNo, dstRecordNo);
	}

	public final String getCaption() {
		// A caption that was never set falls back to the column name.
		if (this.caption == null) {
			return columnName;
		}
		return this.caption;
	}

	public final void setCaption(String caption) {
		// Null is stored as "", so after setCaption(null) getCaption returns "" rather than the
		// name.
		if (caption == null) {
			caption = "";
		}

		if (this.caption == null || !caption.equals(this.caption)) {
			this.caption = caption;
		}
	}

	public final String getColumnName() {
		return columnName;
	}

	public final void setColumnName(String columnName) {
		DataNewDebug.assertArgumentNullOrEmpty(columnName, "columnName", this);
		// A name differing ignoring case is registered in the table's collection before the old
		// one is unregistered; an empty old name was never registered, so it is skipped. A change
		// of case alone updates only the field, and the collection's map keeps its existing key.
		if (this.columnName.compareToIgnoreCase(columnName) != 0) {

			if (this.table != null) {
				this.table.getColumns().registerName(columnName, this);
				if (this.columnName.length() != 0) {
					this.table.getColumns().unregisterName(this.columnName);
				}
			}

			this.columnName = columnName;
		} else if (this.columnName.compareTo(columnName) != 0) {

			this.columnName = columnName;
		}
	}

	public final DbDataType getDataType() {
		return this.dataType;
	}

	public final void setDataType(DbDataType dataType) {
		this.dataType = dataType;
	}

	public final DataTable getTable() {
		return this.table;
	}

	public final int getOrdinal() {
		return this.ordinal;
	}

	public final DataStorage getStorage() {
		return this.storage;
	}

	final void setStorage(DataStorage storage) {
		if (this.storage != null) {
		}
		if (storage != null) {
			if (storage.getTable() != null) {
			}
			storage.setTable(this.table);
		}
		this.storage = storage;
	}

	/**
	 * Storage nulls become DbNull.value only when convertNull is true.
	 */
	public Object getItem(int record, boolean convertNull) {
		Object value = storage.get(record);

		if (convertNull && value == null)
			return DbNull.value;

		return value;
	}

	/**
	 * Exceptions from the storage are caught and discarded, so callers are not told whether the
	 * write happened.
	 */
	public void setItem(int record, boolean convertNull, Object value) {
		try {
			storage.set(record, convertNull && value == null ? DbNull.value
					: value);
		} catch (Exception ex) {
		}
	}

	public Object getItem(int record) {
		Object value = storage.get(record);

		if (value == null)
			return DbNull.value;

		return value;
	}

	/**
	 * Both a null column value and an SQLException come back as DbNull.value.
	 */
	public final Object getResultSet(ResultSet resultSet) {
		try {
			Object value = storage.getResultSet(resultSet, this.columnName);
			if (null == value) {
				value = DbNull.value;
			}

			return value;
		} catch (SQLException sex) {
			return DbNull.value;
		}
	}

	final Object getResultSet(ResultSet resultSet, int index) {
		try {
			Object value = storage.getResultSet(resultSet, index);
			if (null == value) {
				value = DbNull.value;
			}

			return value;
		} catch (SQLException sex) {
			return DbNull.value;
		}
	}

	void setItem(int record, Object value) {
		try {
			storage.set(record, value == null ? DbNull.value : value);
		} catch (Exception ex) {
		}
	}

	/**
	 * Storage is dropped only when the table actually changes, so re-attaching to the same table
	 * keeps existing values.
	 */
	final void setTable(DataTable table) {
		if (this.table != table) {
			this.table = table;
			this.storage = null;
		}
	}

	final void setOrdinal(int ordinal) {
		if (this.ordinal != ordinal) {
			int previousOrdinal = this.ordinal;
			this.ordinal = ordinal;

			if (previousOrdinal == -1 && this.ordinal != -1) {
			}
		}
	}

	public void setCapacity(int capacity) {
		if (storage == null) {
			storage = DataStorage.createStorage(dataType);
			storage.setTable(this.table);
		}

		storage.setCapacity(capacity);
	}

	final boolean isNull(int record) {
		return storage.isNull(record);
	}

	public void init(int record) {
		init(record, false);
	}

	void init(int record, boolean isEmptyVal) {
		// Because defaultValue is never null, the flag does not change the stored value here.
		setItem(record, isEmptyVal, defaultValue);
	}

	public final Object getDefaultValue() {
		return this.defaultValue;
	}

	public final void setDefaultValue(Object defaultValue) {
		// The equals check skips reassigning when the new default equals the current one.
		if (this.defaultValue == null || !this.defaultValue.equals(defaultValue)) {
			Object newDefaultValue = (defaultValue == null ? DbNull.value : defaultValue);

			if (newDefaultValue != DbNull.value) {
			}

			this.defaultValue = newDefaultValue;

		}
	}

	/**
	 * Needs storage to exist; before then this fails with NullPointerException.
	 */
	public final Class<?> getDataClass() {
		return storage.getDataClass();
	}

	public String toString() {
		return this.columnName;
	}
}
