/*
 * Config for a Json page maker, inheriting gzip, encrypt, model name and write settings from
 * BaseObjectConfig. Each createObject call builds a new JsonPageMaker from this config and ignores
 * its arguments.
 */
package com.valrerio.creater.web.pagemaker.config;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.creater.sys.IPageMaker;
import com.valrerio.creater.sys.annotation.PageMakerConfig;
import com.valrerio.creater.web.pagemaker.JsonPageMaker;

@PageMakerConfig(description="将任意DataNew对象输出为Json", namespaceType=NamespaceType.DataNew,
		author="DevA", createDate="2016-11-07")
public class JsonPageMakerConfig
	extends BaseObjectConfig
{

	@Override
	public final IPageMaker createObject(Object ... args)
	{
		return new JsonPageMaker(this);
	}
}
