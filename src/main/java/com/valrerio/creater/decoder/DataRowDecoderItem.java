/*
 * Decoder item backed by a DataRow. Value and name are read once at construction, while getItem
 * reads any column of the row when called and returns null for an absent row or column.
 */
package com.valrerio.creater.decoder;

import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.data.DataRow;

/**
 * 以数据行为来源的解码项：代码表的行(列Value、Name及附加列)或EasySearch查到的行
 */
public class DataRowDecoderItem implements IDecoderItem {
	@SimpleAttribute
	private String value;

	@SimpleAttribute
	private String name;

	private final DataRow row;

	public DataRowDecoderItem(DataRow row) {
		this(row, "Value", "Name");
	}

	/**
	 * 以行中valueColumn、nameColumn两列作为代码值和名称
	 */
	public DataRowDecoderItem(DataRow row, String valueColumn, String nameColumn) {
		this.row = row;
		// getItem runs before construction finishes, which works only because row is assigned
		// first.
		this.value = getItem(valueColumn);
		this.name = getItem(nameColumn);
	}

	@Override
	public final String getValue() {
		return value;
	}

	@Override
	public final String getName() {
		return name;
	}

	@Override
	public final String getItem(String name) {
		if (row == null || row.getTable().getColumns().indexOf(name) < 0) {
			return null;
		}
		Object item = row.getItem(name);
		return item == null ? null : item.toString();
	}

	@Override
	public String toString() {
		return name;
	}
}
