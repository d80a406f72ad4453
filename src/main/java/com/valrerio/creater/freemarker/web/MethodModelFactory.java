/*
 * An instance plug-in factory, identified by the NAME and DESCRIPTION constants below, that groups
 * the function plug-ins used by FreeMarker templates.
 */
package com.valrerio.creater.freemarker.web;

import com.valrerio.core.sys.BaseInstancePlugInFactory;

/**
 * 提供FreeMarker默认处理方法支持
 * 
 */
public class MethodModelFactory extends BaseInstancePlugInFactory {
	/**
	 * 组件名称
	 */
	public static final String NAME = "__dn_plugin_method_model_factory";

	/**
	 * 组件描述
	 */
	public static final String DESCRIPTION = "定义FreeMarker使用函数的插件工厂";

	/**
	 * 构造器
	 */
	public MethodModelFactory() {
		super(NAME, DESCRIPTION);
	}

}
