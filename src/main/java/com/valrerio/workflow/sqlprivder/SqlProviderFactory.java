/*
 * Plug-in factory whose NAME matches what SqlProviderAttribute.getFactoryName returns. Its
 * constructor passes that name and the description to the base factory.
 */
package com.valrerio.workflow.sqlprivder;

import com.valrerio.core.sys.BaseInstancePlugInFactory;

/**
 * SQL数据库生成器工厂类.
 */
public class SqlProviderFactory extends BaseInstancePlugInFactory {

	/**
	 * 工厂数据库分页SQL,工厂名称:{@value #NAME}.
	 */
	public static final String NAME = "__dn_SqlProvider";

	/**
	 * 工厂数据库分页SQL工厂说明:{@value #DESCRIPTION}.
	 */
	public static final String DESCRIPTION = "不同数据库分页SQL的插件工厂";

	public SqlProviderFactory() {
		super(NAME, DESCRIPTION);
	}

}
