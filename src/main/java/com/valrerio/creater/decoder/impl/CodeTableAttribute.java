/*
 * Copies the registration name, author, creation date and description from an XML config item.
 * getFactoryName ties the attribute to CodeTablePlugInFactory by its NAME.
 */
package com.valrerio.creater.decoder.impl;

import com.valrerio.core.sys.BasePlugInAttribute;
import com.valrerio.core.sys.BaseXmlPlugInItem;
import com.valrerio.creater.decoder.CodeTablePlugInFactory;

/**
 * 由Xml配置项生成的代码表插件属性
 */
public class CodeTableAttribute extends BasePlugInAttribute {
	public CodeTableAttribute(BaseXmlPlugInItem config) {
		setRegName(config.getRegName());
		setAuthor(config.getAuthor());
		setCreateDate(config.getCreateDate());
		setDescription(config.getDescription());
	}

	@Override
	public String getFactoryName() {
		return CodeTablePlugInFactory.NAME;
	}
}
