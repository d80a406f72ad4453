/*
 * XML config factory for code table configuration classes, identified by the NAME constant given
 * to the base constructor.
 */
package com.valrerio.creater.decoder;

import com.valrerio.core.sys.BaseXmlConfigFactory;

/**
 * 代码表的配置插件工厂
 */
public class CodeTableConfigFactory extends BaseXmlConfigFactory {
	public static final String NAME = "__dn_xml_code_table_config_factory";
	public static final String DESCRIPTION = "代码表的配置插件工厂";

	public CodeTableConfigFactory() {
		super(NAME, DESCRIPTION);
	}
}
