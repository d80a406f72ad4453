/*
 * Plug-in factory that registers WeChat corporate API service types under its fixed name;
 * package-info lists it for this package.
 */
package com.valrerio.im;

import com.valrerio.core.sys.BaseTypeFactory;

/**
 * 微信各种API服务的插件工厂。
 */
public class WeCorpServiceTypeFactory extends BaseTypeFactory
{
	/**
	 * 插件工厂类的名称
	 */
	public static final String NAME = "__dn_WeCorpService";
	
	/**
	 * 插件工厂类的描述
	 */
	public static final String DESCRIPTION = "微信企业号各种API服务的插件工厂";

	public WeCorpServiceTypeFactory()
	{
		super(NAME, DESCRIPTION);
	}
}
