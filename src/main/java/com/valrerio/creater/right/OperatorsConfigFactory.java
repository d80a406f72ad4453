package com.valrerio.creater.right;

import com.valrerio.core.sys.BaseXmlConfigFactory;

/**
 * 操作符集合的配置插件工厂
 */
public class OperatorsConfigFactory extends BaseXmlConfigFactory {
	/**
	 * OperatorsConfig classes register under this name, so it must match the annotation's
	 * documented factory.
	 */
	public static final String NAME = "__dn_xml_operators_config_factory";
	public static final String DESCRIPTION = "操作符集合的配置插件工厂";

	public OperatorsConfigFactory() {
		super(NAME, DESCRIPTION);
	}
}
