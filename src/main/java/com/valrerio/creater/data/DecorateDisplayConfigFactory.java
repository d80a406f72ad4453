package com.valrerio.creater.data;

import com.valrerio.core.sys.BaseXmlConfigFactory;

/**
 * 字段修饰显示的Xml配置插件工厂: the classes marked with @DecorateDisplayConfig, read from XML by their tag.
 */
public class DecorateDisplayConfigFactory extends BaseXmlConfigFactory {
	/**
	 * The name the factory is registered and looked up under; references by name must match it.
	 */
	public static final String NAME = "__dn_xml_decorate_display_config_factory";
	public static final String DESCRIPTION = "字段修饰显示的Xml配置插件工厂";

	public DecorateDisplayConfigFactory() {
		super(NAME, DESCRIPTION);
	}
}
