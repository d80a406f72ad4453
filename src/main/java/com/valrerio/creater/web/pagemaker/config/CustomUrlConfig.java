/*
 * A JuelConfigItem for a custom redirect address that adds one flag, useKeyData, which callers
 * read through isUseKeyData.
 */
package com.valrerio.creater.web.pagemaker.config;

import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.data.JuelConfigItem;

public final class CustomUrlConfig
	extends JuelConfigItem
{
	/**
	 * No constructor or setter here assigns it, so an object made by any of the three constructors
	 * holds false.
	 */
	@SimpleAttribute
	private boolean useKeyData;

	public CustomUrlConfig()
	{
		super();
	}

	public CustomUrlConfig(boolean needParse, boolean sqlInject, String value)
	{
		super(needParse, sqlInject, value);
	}

	public CustomUrlConfig(boolean needParse, boolean sqlInject, String value,
		String emptyMarco)
	{
		super(needParse, sqlInject, value, emptyMarco);
	}

	/**
	 * 获取是否需要用KeyData来填充转向地址中的内容
	 * @return boolean
	 */
	public final boolean isUseKeyData()
	{
		return useKeyData;
	}
}
