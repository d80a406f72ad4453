/*
 * Registers the XML-configured plug-in factory for page redirectors, passing its fixed name and
 * description to BaseXmlConfigFactory.
 */
package com.valrerio.creater.sys;

import com.valrerio.core.sys.BaseXmlConfigFactory;

public class RedirectorConfigFactory extends BaseXmlConfigFactory
{
	public static final String NAME = "__redirector_factory";

	public static final String DESCRIPTION = "页面重定向的配置插件工厂";

	public RedirectorConfigFactory()
	{
		super(NAME, DESCRIPTION);
	}
}
