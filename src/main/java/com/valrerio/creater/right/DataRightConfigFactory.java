/*
 * Registers the data-right XML config plug-in factory by passing NAME and DESCRIPTION to
 * BaseXmlConfigFactory.
 */
package com.valrerio.creater.right;

import com.valrerio.core.sys.BaseXmlConfigFactory;

/**
 * 数据权限的配置插件工厂
 */
public class DataRightConfigFactory extends BaseXmlConfigFactory {
	public static final String NAME = "__dn_xml_data_right_config_factory";
	public static final String DESCRIPTION = "数据权限的配置插件工厂";

	public DataRightConfigFactory() {
		super(NAME, DESCRIPTION);
	}
}
