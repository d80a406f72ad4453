/*
 * Config for a page maker that outputs content as a file. It has no settings, and createObject
 * ignores its arguments and returns the object held in WebFilePageMaker.PAGE_MAKER instead of
 * building a new one.
 */
package com.valrerio.creater.web.pagemaker.config;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.creater.sys.IPageMaker;
import com.valrerio.creater.sys.annotation.PageMakerConfig;
import com.valrerio.creater.web.pagemaker.WebFilePageMaker;

@PageMakerConfig(description="将内容用文件的格式输出", namespaceType=NamespaceType.DataNew,
	author="DevA", createDate="2016-10-25")
public class WebFilePageMakerConfig
	implements IConfigCreator<IPageMaker>
{
	/* (non-Javadoc)
	 * @see com.valrerio.core.sys.IConfigCreator#createObject(java.lang.Object[])
	 */
	@Override
	public final IPageMaker createObject(Object ... args)
	{
		return WebFilePageMaker.PAGE_MAKER;
	}
}
