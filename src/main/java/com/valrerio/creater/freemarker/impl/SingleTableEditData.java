/*
 * Settings for one table of a multi-table edit page. They are bound from attributes and child
 * elements: the table name, the onRowAdded and onRowDeleted strings, a row display output and the
 * table's own FreeMarker fields. Its reg name, the upper-cased table name, is the key
 * NormalMultiEditData uses to store it. That key is also the prefix for this table's display
 * fields.
 */
package com.valrerio.creater.freemarker.impl;

import com.valrerio.core.sys.IRegName;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.freemarker.FreeMarkerField;
import com.valrerio.creater.freemarker.FreeMarkerOutputData;

import java.util.ArrayList;
import java.util.List;

public class SingleTableEditData implements IRegName {
	@SimpleAttribute
	private String tableName;
	@SimpleAttribute
	private String onRowAdded;
	@SimpleAttribute
	private String onRowDeleted;
	@ObjectElement(namespaceType = NamespaceType.DataNew)
	private FreeMarkerOutputData rowDisplay;
	@ObjectElement(namespaceType = NamespaceType.DataNew, isMultiple = true, localName = "FreeMarkerField", useConstructor = true, objectType = FreeMarkerField.class, collectionType = ArrayList.class)
	private List<FreeMarkerField> freeMarkerFields;

	public final String getTableName() {
		return tableName;
	}

	public final String getOnRowAdded() {
		return onRowAdded;
	}

	public final String getOnRowDeleted() {
		return onRowDeleted;
	}

	public final FreeMarkerOutputData getRowDisplay() {
		return rowDisplay;
	}

	public final List<FreeMarkerField> getFreeMarkerFields() {
		return freeMarkerFields;
	}

	/**
	 * A missing tableName makes this throw NullPointerException. Upper-casing uses the default
	 * locale.
	 */
	@Override
	public String getRegName() {
		return tableName.toUpperCase();
	}
}
