/*
 * Registers the XML-configured plug-in factory for exception handlers by passing its fixed name
 * and description to BaseXmlConfigFactory.
 */
package com.valrerio.creater.sys;

import com.valrerio.core.sys.BaseXmlConfigFactory;

public class ExceptionHandlerConfigFactory extends BaseXmlConfigFactory
{
	public static final String NAME = "__exception_hanlder_config_factory";

	public static final String DESCRIPTION = "处理Exception的配置插件工厂";

	public ExceptionHandlerConfigFactory()
	{
		super(NAME, DESCRIPTION);
	}
}
