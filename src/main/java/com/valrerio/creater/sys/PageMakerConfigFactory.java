/*
 * Registers the XML-configured plug-in factory for page makers, passing its fixed name and
 * description to BaseXmlConfigFactory.
 */
package com.valrerio.creater.sys;

import com.valrerio.core.sys.BaseXmlConfigFactory;

public class PageMakerConfigFactory extends BaseXmlConfigFactory
{
	public static final String NAME = "__xml_page_maker_factory";

	public static final String DESCRIPTION = "生成Web页面的配置插件工厂";

	public PageMakerConfigFactory()
	{
		super(NAME, DESCRIPTION);
	}
}
