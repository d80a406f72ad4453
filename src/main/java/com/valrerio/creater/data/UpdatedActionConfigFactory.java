package com.valrerio.creater.data;

import com.valrerio.core.sys.BaseXmlConfigFactory;

/**
 * 数据更新后行为的Xml配置插件工厂: the classes marked with @UpdatedActionConfig, read from XML by their tag.
 */
public class UpdatedActionConfigFactory extends BaseXmlConfigFactory {
	/**
	 * NAME and DESCRIPTION are passed to the base constructor as this factory's name and
	 * description.
	 */
	public static final String NAME = "__dn_xml_updated_action_config_factory";
	public static final String DESCRIPTION = "数据更新后行为的Xml配置插件工厂";

	public UpdatedActionConfigFactory() {
		super(NAME, DESCRIPTION);
	}
}
