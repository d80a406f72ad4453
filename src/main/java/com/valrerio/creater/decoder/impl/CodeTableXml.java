/*
 * Each element of a code table file is resolved through the factory named
 * CodeTableConfigFactory.NAME and kept in codeTables as an IXmlPlugInItem.
 */
package com.valrerio.creater.decoder.impl;

import com.valrerio.core.sys.IXmlPlugInItem;
import com.valrerio.core.sys.annotation.DynamicElement;
import com.valrerio.creater.decoder.CodeTableConfigFactory;

import java.util.ArrayList;

/**
 * 代码表的Xml文件(*CodeTable.xml)：其中每个元素是一个代码表的配置
 */
public class CodeTableXml {
	@DynamicElement(factoryName = CodeTableConfigFactory.NAME, isMultiple = true)
	private ArrayList<IXmlPlugInItem> codeTables;

	public CodeTableXml() {
	}
}
