package com.valrerio.creater.data;

import com.valrerio.core.sys.BasePlugInFactory;

/**
 * 数据源的插件工厂: the classes marked with @Source.
 */
public class SourcePlugInFactory extends BasePlugInFactory {
	/**
	 * Passed as is to the BasePlugInFactory constructor below.
	 */
	public static final String NAME = "__dn_plugin_source_factory";
	public static final String DESCRIPTION = "数据源的插件工厂";

	public SourcePlugInFactory() {
		super(NAME, DESCRIPTION);
	}
}
