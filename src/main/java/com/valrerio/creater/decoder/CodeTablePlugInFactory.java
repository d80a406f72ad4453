/*
 * Plug-in factory for code tables built from XML under Decoder: files matching *CodeTable.xml are
 * read as CodeTableXml and files matching *CodeData.xml as CodeDataXml. The base class
 * Tk5CodeTable maps to CreaterCodeTable, and the constructor also maps CodeDataConfig.BASE_CLASS
 * to StaticCodeTable.
 */
package com.valrerio.creater.decoder;

import com.valrerio.core.sys.BaseXmlPlugInFactory;
import com.valrerio.core.sys.XmlBaseClassAttribute;
import com.valrerio.core.sys.annotation.XmlBaseClass;
import com.valrerio.core.sys.annotation.XmlPlugIn;
import com.valrerio.creater.decoder.impl.CodeDataConfig;
import com.valrerio.creater.decoder.impl.CodeDataXml;
import com.valrerio.creater.decoder.impl.CodeTableXml;

/**
 * 代码表插件工厂：代码表来自Decoder目录下的*CodeTable.xml(各种代码表配置)和*CodeData.xml(直接列出各项的代码表)
 */
@XmlBaseClass(baseClass = "Tk5CodeTable", regType = CreaterCodeTable.class)
@XmlPlugIn(xmlPath = "Decoder", xmlConfigType = CodeTableXml.class, searchPattern = "*CodeTable.xml")
@XmlPlugIn(xmlPath = "Decoder", xmlConfigType = CodeDataXml.class, searchPattern = "*CodeData.xml")
public class CodeTablePlugInFactory extends BaseXmlPlugInFactory {
	public static final String NAME = "__code_table_factory";

	public static final String DESCRIPTION = "代码表的插件工厂";

	public CodeTablePlugInFactory() {
		super(NAME, DESCRIPTION);
		this.addBaseClassAttribute(new XmlBaseClassAttribute(CodeDataConfig.BASE_CLASS, StaticCodeTable.class));
	}
}
