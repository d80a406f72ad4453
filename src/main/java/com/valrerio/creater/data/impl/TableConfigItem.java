/*
 * Holds what the XML reader fills into a data XML's Table element through the field annotations;
 * callers only read the values back, apart from the table rename used by InternalCreaterDataXml.
 */
package com.valrerio.creater.data.impl;

import com.valrerio.core.data.MultiLanguageText;
import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.RegNameList;
import com.valrerio.core.sys.annotation.DynamicElement;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.data.BaseUpdatedAction;
import com.valrerio.creater.data.FakeDeleteInfo;
import com.valrerio.creater.data.UpdatedActionConfigFactory;
import com.valrerio.creater.data.tree.DbTreeDefinition;

import java.util.ArrayList;
import java.util.List;

/**
 * The Table element of a data XML: the table, its description, the field that names a row, its
 * fields, and optionally a fake-delete marker, a tree definition and the actions run after a row
 * is written.
 */
public class TableConfigItem {
	/**
	 * The only attribute marked required; every other attribute and element of the Table may be
	 * absent.
	 */
	@SimpleAttribute(required = true)
	private String tableName;
	@ObjectElement(namespaceType = NamespaceType.DataNew)
	private MultiLanguageText tableDesc;
	@SimpleAttribute
	private String nameField;
	/**
	 * Each repeated Field element becomes a FieldConfigItem, gathered in a RegNameList.
	 */
	@ObjectElement(isMultiple = true, namespaceType = NamespaceType.DataNew, objectType = FieldConfigItem.class, collectionType = RegNameList.class, localName = "Field")
	private RegNameList<FieldConfigItem> fieldList;
	@ObjectElement(namespaceType = NamespaceType.DataNew, localName = "FakeDelete")
	private FakeDeleteInfo fakeDeleteInfo;
	@ObjectElement(namespaceType = NamespaceType.DataNew, localName = "Tree")
	private DbTreeDefinition treeDefinition;
	/**
	 * Elements here are matched through UpdatedActionConfigFactory; each yields a config creator
	 * that builds a BaseUpdatedAction, and all are kept in an ArrayList.
	 */
	@DynamicElement(factoryName = UpdatedActionConfigFactory.NAME, isMultiple = true, collectionType = ArrayList.class)
	private List<IConfigCreator<BaseUpdatedAction>> updatedActions;

	public final String getTableName() {
		return tableName;
	}

	/**
	 * Package-private so only this package, as InternalCreaterDataXml.setTableName does, can point
	 * a loaded data XML at another table.
	 */
	final void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public final String getTableDesc() {
		// Without a description element the table name stands in, so a caller gets some text
		// unless the name is null too.
		return tableDesc == null ? tableName : tableDesc.toString();
	}

	public final String getNameField() {
		return nameField;
	}

	public final RegNameList<FieldConfigItem> getFieldList() {
		return fieldList;
	}

	public final FakeDeleteInfo getFakeDeleteInfo() {
		return fakeDeleteInfo;
	}

	public final DbTreeDefinition getTreeDefinition() {
		return treeDefinition;
	}

	public final List<IConfigCreator<BaseUpdatedAction>> getUpdatedActions() {
		return updatedActions;
	}
}
