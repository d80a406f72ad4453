/*
 * A code table configuration whose Item elements are read into items as CodeItem objects.
 * getBaseClass answers "CodeData", and the CodeTableConfig annotation ties the class to the
 * DataNew namespace.
 */
package com.valrerio.creater.decoder.impl;

import com.valrerio.core.sys.BaseXmlPlugInItem;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.creater.decoder.CodeItem;
import com.valrerio.creater.decoder.annotation.CodeTableConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 直接列出各项(Item元素，属性Value和Name)的代码表配置，写在*CodeData.xml中，也可以作为CodeData元素写在*CodeTable.xml中
 */
@CodeTableConfig(namespaceType = NamespaceType.DataNew, description = "直接列出各项的代码表")
public class CodeDataConfig extends BaseXmlPlugInItem {
	public static final String BASE_CLASS = "CodeData";

	@ObjectElement(namespaceType = NamespaceType.DataNew, isMultiple = true, localName = "Item", objectType = CodeItem.class)
	private ArrayList<CodeItem> items;

	public CodeDataConfig() {
	}

	/**
	 * Returns the field itself, not a copy. The field has no initializer, so it is null until
	 * something fills it.
	 */
	public final List<CodeItem> getItems() {
		return items;
	}

	@Override
	public String getBaseClass() {
		return BASE_CLASS;
	}
}
