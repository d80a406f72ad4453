package com.valrerio.creater.data;

import com.valrerio.core.sys.BaseXmlConfigFactory;

/**
 * 创建TableResolver的Xml配置插件工厂: the classes marked with @ResolverCreatorConfig, read from XML by their tag.
 */
public class ResolverCreatorConfigFactory extends BaseXmlConfigFactory {
	/**
	 * Registration name of this factory; both constants are passed unchanged to the base class.
	 */
	public static final String NAME = "__dn_xml_resolver_creator_config_factory";
	public static final String DESCRIPTION = "创建TableResolver的Xml配置插件工厂";

	public ResolverCreatorConfigFactory() {
		super(NAME, DESCRIPTION);
	}
}
