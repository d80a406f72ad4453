package com.valrerio.creater.data.impl;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.ObjectElement;

/**
 * A data XML as read: an Xml root holding one Table element.
 */
public class InternalCreaterDataXml {
	@ObjectElement(namespaceType = NamespaceType.DataNew, required = true)
	private TableConfigItem table;

	public final TableConfigItem getTable() {
		return table;
	}

	/**
	 * Lets one data XML serve a table of another name.
	 */
	public final void setTableName(String tableName) {
		// Needs table to be set; on an instance without one this throws NullPointerException.
		table.setTableName(tableName);
	}
}
