/*
 * Registers the operator XML config plug-in factory by passing NAME and DESCRIPTION to
 * BaseXmlConfigFactory.
 */
package com.valrerio.creater.right;

import com.valrerio.core.sys.BaseXmlConfigFactory;

/**
 * 操作符的配置插件工厂
 */
public class OperatorConfigFactory extends BaseXmlConfigFactory {
	public static final String NAME = "__dn_xml_operator_config_factory";
	public static final String DESCRIPTION = "操作符的配置插件工厂";

	public OperatorConfigFactory() {
		super(NAME, DESCRIPTION);
	}
}
