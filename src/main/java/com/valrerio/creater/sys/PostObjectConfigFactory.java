/*
 * Registers the XML-configured plug-in factory that turns post data into objects, passing its
 * fixed name and description to BaseXmlConfigFactory.
 */
package com.valrerio.creater.sys;

import com.valrerio.core.sys.BaseXmlConfigFactory;

public class PostObjectConfigFactory extends BaseXmlConfigFactory
{
	public static final String NAME = "__post_object_factory";

	public static final String DESCRIPTION = "将Post数据转换成对象的配置插件工厂";

	public PostObjectConfigFactory()
	{
		super(NAME, DESCRIPTION);
	}
}
