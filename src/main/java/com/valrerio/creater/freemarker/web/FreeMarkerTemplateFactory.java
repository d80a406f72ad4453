/*
 * A plug-in factory for FreeMarker template classes; TemplateMarkerPageMaker creates its template
 * plug-ins through this factory by its NAME.
 */
package com.valrerio.creater.freemarker.web;

import com.valrerio.core.sys.BasePlugInFactory;

/**
 * 提供FreeMarker模板类工厂支持
 * 
 */
public class FreeMarkerTemplateFactory extends BasePlugInFactory {
	/**
	 * 组件名称
	 */
	public static final String NAME = "__dn_plugin_free_maker_template_factory";

	/**
	 * 组件描述
	 */
	public static final String DESCRIPTION = "定义FreeMarker模板的插件工厂";

	/**
	 * 构造器
	 */
	public FreeMarkerTemplateFactory() {
		super(NAME, DESCRIPTION);
	}

}
