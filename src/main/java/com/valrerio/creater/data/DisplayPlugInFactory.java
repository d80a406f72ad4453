/*
 * A plug-in factory whose only state is the NAME and DESCRIPTION it hands to BasePlugInFactory.
 */
package com.valrerio.creater.data;

import com.valrerio.core.sys.BasePlugInFactory;

/**
 * 字段显示的插件工厂: the classes marked with @Display.
 */
public class DisplayPlugInFactory extends BasePlugInFactory {
	public static final String NAME = "__dn_plugin_display_factory";
	public static final String DESCRIPTION = "字段显示的插件工厂";

	public DisplayPlugInFactory() {
		super(NAME, DESCRIPTION);
	}
}
