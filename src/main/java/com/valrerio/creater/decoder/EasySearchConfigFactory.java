/*
 * XML config factory for EasySearch configuration classes, identified by the NAME constant given
 * to the base constructor.
 */
package com.valrerio.creater.decoder;

import com.valrerio.core.sys.BaseXmlConfigFactory;

/**
 * EasySearch的配置插件工厂
 */
public class EasySearchConfigFactory extends BaseXmlConfigFactory {
	public static final String NAME = "__dn_xml_easy_search_config_factory";
	public static final String DESCRIPTION = "EasySearch的配置插件工厂";

	public EasySearchConfigFactory() {
		super(NAME, DESCRIPTION);
	}
}
