/*
 * Each element of an EasySearch file is resolved through the factory named
 * EasySearchConfigFactory.NAME and kept in easySearches as an IXmlPlugInItem.
 */
package com.valrerio.creater.decoder.impl;

import com.valrerio.core.sys.IXmlPlugInItem;
import com.valrerio.core.sys.annotation.DynamicElement;
import com.valrerio.creater.decoder.EasySearchConfigFactory;

import java.util.ArrayList;

/**
 * EasySearch的Xml文件(*EasySearch.xml)：其中每个元素是一个EasySearch的配置
 */
public class EasySearchXml {
	@DynamicElement(factoryName = EasySearchConfigFactory.NAME, isMultiple = true)
	private ArrayList<IXmlPlugInItem> easySearches;

	public EasySearchXml() {
	}
}
