/*
 * Holds the configuration read for a parent-id database tree. It contains a table scheme creator
 * built by a named factory, the DbTreeDefinition from its object element, and a data right creator
 * built by another named factory, each exposed through its getter.
 */
package com.valrerio.creater.data.tree;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.DynamicElement;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.TagElement;
import com.valrerio.creater.data.ITree;
import com.valrerio.creater.metadata.ITableScheme;
import com.valrerio.creater.right.IDataRight;

public class NormalDbTreeConfig implements IConfigCreator<ITree> {
	/**
	 * The factory named here picks the concrete scheme creator for this element; the data right
	 * element below works the same way with its own factory.
	 */
	@DynamicElement(factoryName = "__dn_xml_table_scheme_config_factory")
	@TagElement(namespaceType = NamespaceType.DataNew)
	protected IConfigCreator<ITableScheme> tableScheme;

	public final IConfigCreator<ITableScheme> getTableScheme() {
		return tableScheme;
	}

	@ObjectElement(namespaceType = NamespaceType.DataNew)
	private com.valrerio.creater.data.tree.DbTreeDefinition dbTree;

	public final com.valrerio.creater.data.tree.DbTreeDefinition getDbTree() {
		return dbTree;
	}

	@DynamicElement(factoryName = "__dn_xml_data_right_config_factory")
	@TagElement(namespaceType = NamespaceType.DataNew)
	protected IConfigCreator<IDataRight> dataRight;

	public final IConfigCreator<IDataRight> getDataRight() {
		return dataRight;
	}

	@Override
	public ITree createObject(Object... args) {
		return null;
	}

}
