package com.valrerio.creater.data;

import com.valrerio.core.sys.BasePlugInFactory;

/**
 * TableResolver的插件工厂: the classes marked with @Resolver.
 */
public class ResolverPlugInFactory extends BasePlugInFactory {
	/**
	 * Name and description are handed to the base factory as given.
	 */
	public static final String NAME = "__dn_plugin_resolver_factory";
	public static final String DESCRIPTION = "TableResolver的插件工厂";

	public ResolverPlugInFactory() {
		super(NAME, DESCRIPTION);
	}
}
