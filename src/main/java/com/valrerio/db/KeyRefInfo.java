package com.valrerio.db;

import java.io.Serializable;

/**
 * KeyRefInfo 外键相关信息
 */
public class KeyRefInfo implements Serializable {
	private String field;

	private String foreignField;

	private String foreignTable;

	/**
	 * Position of this column within a composite key.
	 */
	private short sequece;

	/**
	 * @return Returns the foreignField.
	 */
	public String getForeignField() {
		return foreignField;
	}

	/**
	 * @return Returns the foreignTable.
	 */
	public String getForeignTable() {
		return foreignTable;
	}

	/**
	 * @param field
	 *            The field to set.
	 */
	public void setField(String field) {
		this.field = field;
	}

	/**
	 * @param foreignField
	 *            The foreignField to set.
	 */
	public void setForeignField(String foreignField) {
		this.foreignField = foreignField;
	}

	/**
	 * @param foreignTable
	 *            The foreignTable to set.
	 */
	public void setForeignTable(String foreignTable) {
		this.foreignTable = foreignTable;
	}

	/**
	 * @param sequece
	 *            The sequece to set.
	 */
	public void setSequece(short sequece) {
		this.sequece = sequece;
	}

	/**
	 * @return Returns the field.
	 */
	public String getField() {
		return field;
	}

	/**
	 * @return Returns the sequece.
	 */
	public short getSequece() {
		return sequece;
	}

}
