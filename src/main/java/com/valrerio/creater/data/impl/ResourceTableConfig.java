package com.valrerio.creater.data.impl;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.RegNameList;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;

/**
 * The Table element of a table-scheme XML: the table name, the optional name field and the
 * Field list.
 */
public class ResourceTableConfig {
	@SimpleAttribute
	private String tableName;

	/**
	 * Optional. When it is empty, ResourceTableScheme picks the name field by a nickName ending in
	 * "name".
	 */
	@SimpleAttribute
	private String nameField;

	/**
	 * Each Field child element in the DataNew namespace becomes one entry. ResourceTableScheme
	 * looks the entries up by nickName through getItem.
	 */
	@ObjectElement(isMultiple = true, namespaceType = NamespaceType.DataNew, objectType = ResourceFieldInfo.class, collectionType = RegNameList.class, localName = "Field")
	private RegNameList<ResourceFieldInfo> fieldList;

	public final String getTableName() {
		return tableName;
	}

	public final void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public final String getNameField() {
		return nameField;
	}

	public final RegNameList<ResourceFieldInfo> getFieldList() {
		return fieldList;
	}
}
