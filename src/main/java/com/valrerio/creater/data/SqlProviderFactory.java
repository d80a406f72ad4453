/*
 * Sets up a plug-in factory under the fixed name and description passed to the BasePlugInFactory
 * constructor.
 */
package com.valrerio.creater.data;

import com.valrerio.core.sys.BasePlugInFactory;

public class SqlProviderFactory extends BasePlugInFactory {
	/**
	 * 名称
	 * */
	public static final String	NAME			= "__sql_provider_factory";
	public static final String	DESCRIPTION		= "特定数据库SQL语句提供者的插件工厂";

	/**
	 * 构造函数
	 * */
	public SqlProviderFactory() {
		super(NAME, DESCRIPTION);
	}
}
