/*
 * Plug-in factory whose NAME TreeAttribute returns as its factory name; everything beyond name and
 * description is inherited.
 */
package com.valrerio.creater.data;

import com.valrerio.core.sys.BasePlugInFactory;

public class TreePlugInFactory extends BasePlugInFactory {

	public static final String NAME = "__dn_plugin_tree_plugin_factory";
	public static final String DESCRIPTION = "生成Tree结构对象的插件工厂";

	public TreePlugInFactory() {
		super(NAME, DESCRIPTION);
	}
}
