package com.valrerio.creater.data;

import com.valrerio.core.data.DbNull;
import com.valrerio.creater.decoder.CodeTableContainer;
import com.valrerio.creater.decoder.IDecoderItem;

/**
 * The values of a DataRow by column name; the code tables are the tables of the DataSet. A name
 * the row has no column for, or any name when there is no row (an empty insert form), gives
 * DbNull.
 */
public class DataRowFieldValueProvider implements IFieldValueAccessor {
	/**
	 * May be null for an empty insert form; the reads handle that, but setValue needs a row.
	 */
	private final DataRow row;
	private final DataSet dataSet;

	public DataRowFieldValueProvider(DataRow row, DataSet dataSet) {
		this.row = row;
		this.dataSet = dataSet;
	}

	public final DataRow getRow() {
		return row;
	}

	@Override
	public Object getValue(String nickName) {
		if (row == null || row.getTable().getColumns().getItem(nickName) == null)
			return DbNull.value;
		return row.getItem(nickName);
	}

	/**
	 * The value the row held when it was read; a row added since has none, so its current value is
	 * given.
	 */
	@Override
	public Object getOriginValue(String nickName) {
		if (row == null || row.getTable().getColumns().getItem(nickName) == null)
			return DbNull.value;
		// An oldRecord of -1 is taken to mean the row has no original record.
		if (row.oldRecord == -1)
			return row.getItem(nickName);
		return row.getItem(nickName, DataRowVersion.Original);
	}

	@Override
	public void setValue(String nickName, Object value) {
		row.setItem(nickName, value);
	}

	@Override
	public Iterable<IDecoderItem> getCodeTable(String regName) {
		if (dataSet == null)
			return null;
		return new CodeTableContainer(dataSet).getItem(regName);
	}

	@Override
	public String toString() {
		// String.valueOf gives "null" instead of throwing when there is no row.
		return String.valueOf(row);
	}
}
