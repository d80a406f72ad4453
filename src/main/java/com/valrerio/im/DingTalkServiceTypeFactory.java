/*
 * Plug-in factory that registers DingTalk API service types under its fixed name; package-info
 * lists it for this package.
 */
package com.valrerio.im;

import com.valrerio.core.sys.BaseTypeFactory;

/**
 * 钉钉各种API服务的插件工厂。
 */
public class DingTalkServiceTypeFactory extends BaseTypeFactory
{
	/**
	 * 插件工厂类的名称
	 */
	public static final String NAME = "__dn_DingTalkService";
	
	/**
	 * 插件工厂类的描述
	 */
	public static final String DESCRIPTION = "钉钉各种API服务的插件工厂";

	public DingTalkServiceTypeFactory()
	{
		super(NAME, DESCRIPTION);
	}
}
