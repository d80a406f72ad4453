package com.valrerio.creater.data;

import com.valrerio.core.sys.BasePlugInFactory;

/**
 * Plug-in factory of the classes that give JUEL functions.
 */
public class JuelContainerFactory extends BasePlugInFactory {
	public static final String NAME = "__dn_plugin_juel_container_factory";
	public static final String DESCRIPTION = "Juel函数容器的插件工厂";

	public JuelContainerFactory() {
		super(NAME, DESCRIPTION);
	}
}
