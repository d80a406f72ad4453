package com.valrerio.creater.data;

import com.valrerio.core.sys.BaseXmlConfigFactory;

/**
 * 字段显示的Xml配置插件工厂: the classes marked with @CoreDisplayConfig, read from XML by their tag.
 */
public class CoreDisplayConfigFactory extends BaseXmlConfigFactory {
	/**
	 * Both constants are passed to the base factory as this factory's name and description.
	 */
	public static final String NAME = "__dn_xml_core_display_config_factory";
	public static final String DESCRIPTION = "字段显示的Xml配置插件工厂";

	public CoreDisplayConfigFactory() {
		super(NAME, DESCRIPTION);
	}
}
