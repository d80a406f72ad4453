/*
 * Page-maker config that creates a maker by registration name through a RegFactoryConfig bound to
 * "__plugin_page_maker_factory".
 */
package com.valrerio.creater.web.pagemaker.config;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.creater.sys.IPageMaker;
import com.valrerio.creater.sys.RegFactoryConfig;
import com.valrerio.creater.sys.annotation.PageMakerConfig;

@PageMakerConfig(namespaceType=NamespaceType.DataNew,
	author="DevA", createDate="2016-11-01",
	description="根据配置的注册名实例化PageMaker")
public class RegPageMakerConfig
	extends RegFactoryConfig<IPageMaker>
{
	public RegPageMakerConfig()
	{
		super("__plugin_page_maker_factory");
	}

	public RegPageMakerConfig(String regName)
	{
		// this() runs first, so the factory name is set before the registration name is stored.
		this();
		this.setContent(regName);
	}
}
