/*
 * Root XML configuration for a workflow content module. It holds the repeated Table elements, each
 * read into a TableMetaDataConfig.
 */
package com.valrerio.creater.workflow;

import com.valrerio.core.sys.DataNewConfig;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.ObjectElement;

import java.util.ArrayList;

/**
 * 表示工作流相关数据表。
 * 
 */
public final class ContentXmlConfig extends DataNewConfig {
	public ContentXmlConfig() {
	}

	/**
	 * The list is not created here but filled by the XML reader, and getTables hands back this
	 * same list.
	 */
	@ObjectElement(isMultiple = true, objectType = TableMetaDataConfig.class, localName = "Table", namespaceType = NamespaceType.DataNew, order = 10)
	private ArrayList<TableMetaDataConfig> tables;

	public final ArrayList<TableMetaDataConfig> getTables() {
		return tables;
	}
}
