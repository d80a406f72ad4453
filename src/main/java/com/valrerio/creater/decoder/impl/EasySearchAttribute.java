/*
 * The attribute can be filled in two ways. One constructor copies registration details from an XML
 * item. The other builds them from a bare registration name, which is also placed into the
 * description text. Both point to EasySearchPlugInFactory.
 */
package com.valrerio.creater.decoder.impl;

import com.valrerio.core.sys.BasePlugInAttribute;
import com.valrerio.core.sys.BaseXmlPlugInItem;
import com.valrerio.creater.decoder.EasySearchPlugInFactory;

/**
 * EasySearch的插件属性，来自Xml配置项或直接给出的注册名
 */
public class EasySearchAttribute extends BasePlugInAttribute {
	public EasySearchAttribute(BaseXmlPlugInItem config) {
		setRegName(config.getRegName());
		setAuthor(config.getAuthor());
		setCreateDate(config.getCreateDate());
		setDescription(config.getDescription());
	}

	public EasySearchAttribute(String regName) {
		setRegName(regName);
		setDescription(String.format("标准代码表%s的EasySearch", regName));
	}

	@Override
	public String getFactoryName() {
		return EasySearchPlugInFactory.NAME;
	}
}
