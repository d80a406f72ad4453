package com.valrerio.set;

import java.io.Serializable;

/**
 * The rows of a set: text values under the set's columns. The column named "id" (any case) holds
 * the member ids that a set-valued parameter passes on; without one, the first column does.
 */
public class SetDataSet implements Serializable {
	private static final long serialVersionUID = 1L;

	/** The columns of static set data, by position. */
	public static final String[] DEFAULT_FIELD_NAMES = { "id", "name", "parent", "type" };

	private SetField[] fields;
	private String[][] datas;

	public SetDataSet(SetField[] fields, String[][] datas) {
		// Null arguments become empty arrays, so getFields and getDatas never return null;
		// MultiDataSource reads getFields().length without a check.
		this.fields = fields == null ? new SetField[0] : fields;
		this.datas = datas == null ? new String[0][] : datas;
	}

	/**
	 * Returns the held array, not a copy, so changes to it show in this set.
	 */
	public SetField[] getFields() {
		return fields;
	}

	public String[][] getDatas() {
		return datas;
	}

	/**
	 * @return the index of the id column
	 */
	public int fetchByIDFieldValue() {
		// Returns 0, the first column, when no column is named id or there are no columns at all.
		// A field with a null name never matches.
		for (int i = 0; i < fields.length; i++) {
			if ("id".equalsIgnoreCase(fields[i].getName())) {
				return i;
			}
		}
		return 0;
	}
}
