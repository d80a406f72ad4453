/*
 * Creates the plug-in factory for module definitions, passing its fixed name and description to
 * the base factory.
 */
package com.valrerio.creater.data;

import com.valrerio.core.sys.BasePlugInFactory;

/**
 * 功能定义的插件工厂
 */
public class ModulePlugInFactory extends BasePlugInFactory {

	public static final String NAME = "__module_factory";
	public static final String DESCRIPTION = "功能定义的插件工厂";

	public ModulePlugInFactory() {
		super(ModulePlugInFactory.NAME, ModulePlugInFactory.DESCRIPTION);
	}

}
