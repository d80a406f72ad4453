/*
 * Registers the single-table MetaData XML config plug-in factory by passing NAME and DESCRIPTION
 * to the BaseXmlConfigFactory constructor.
 */
package com.valrerio.creater.metadata;

import com.valrerio.core.sys.BaseXmlConfigFactory;

/**
 * 生成单表MetaData的配置插件工厂
 */
public class SingleMetaDataConfigFactory extends BaseXmlConfigFactory {
	public static final String NAME = "__dn_xml_single_meta_data_config_factory";

	public static final String DESCRIPTION = "生成单表MetaData的配置插件工厂";

	public SingleMetaDataConfigFactory() {
		super(NAME, DESCRIPTION);
	}
}
