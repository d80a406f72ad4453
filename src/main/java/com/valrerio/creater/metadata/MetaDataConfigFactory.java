/*
 * Passes its fixed NAME and DESCRIPTION to BaseXmlConfigFactory; NAME is the string other code
 * uses to refer to this factory.
 */
package com.valrerio.creater.metadata;

import com.valrerio.core.sys.BaseXmlConfigFactory;

/**
 * 生成页面MetaData的配置插件工厂
 */
public class MetaDataConfigFactory extends BaseXmlConfigFactory {
	public static final String NAME = "_datanew_xml_metadata";

	public static final String DESCRIPTION = "生成页面MetaData的配置插件工厂";

	public MetaDataConfigFactory() {
		super(NAME, DESCRIPTION);
	}
}
