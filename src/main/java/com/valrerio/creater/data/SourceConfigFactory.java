package com.valrerio.creater.data;

import com.valrerio.core.sys.BaseXmlConfigFactory;

/**
 * 数据源的Xml配置插件工厂: the classes marked with @SourceConfig, read from XML by their tag.
 */
public class SourceConfigFactory extends BaseXmlConfigFactory {
	/**
	 * Registration name and description, passed unchanged to the base XML config factory.
	 */
	public static final String NAME = "__dn_xml_source_factory";
	public static final String DESCRIPTION = "数据源的Xml配置插件工厂";

	public SourceConfigFactory() {
		super(NAME, DESCRIPTION);
	}
}
