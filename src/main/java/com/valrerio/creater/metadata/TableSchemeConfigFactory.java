/*
 * Registers the table scheme XML config plug-in factory by passing NAME and DESCRIPTION to the
 * BaseXmlConfigFactory constructor.
 */
package com.valrerio.creater.metadata;

import com.valrerio.core.sys.BaseXmlConfigFactory;

/**
 * 生成单表Scheme的配置插件工厂
 */
public class TableSchemeConfigFactory extends BaseXmlConfigFactory {
	public static final String NAME = "__dn_xml_table_scheme_config_factory";

	public static final String DESCRIPTION = "生成单表Scheme的配置插件工厂";

	public TableSchemeConfigFactory() {
		super(NAME, DESCRIPTION);
	}
}
