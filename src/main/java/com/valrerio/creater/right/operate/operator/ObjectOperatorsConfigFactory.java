/*
 * Creates the XML config factory for object operator settings, handing a fixed name and
 * description to the base factory.
 */
package com.valrerio.creater.right.operate.operator;

import com.valrerio.core.sys.BaseXmlConfigFactory;

/**
 * 对象操作符配置插件工厂
 * 
 * <br>
 * <br>
 * 
 */
public class ObjectOperatorsConfigFactory extends BaseXmlConfigFactory {
	/**
	 * Factory key; the description is the same text used by the operate-right factory.
	 */
	public static final String NAME = "__dn_xml_object_operators_config_factory";
	public static final String DESCRIPTION = "基于对象的操作权限的配置插件工厂";

	public ObjectOperatorsConfigFactory() {
		super(NAME, DESCRIPTION);
	}
}
