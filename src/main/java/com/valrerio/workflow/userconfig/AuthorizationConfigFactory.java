/*
 * XML configuration factory registered under a fixed name; AuthorizationConfigAttribute and
 * AuthorizationConfigItem both refer to NAME, so any change must keep them matched.
 */
package com.valrerio.workflow.userconfig;

import com.valrerio.core.sys.BaseXmlConfigFactory;

/**
 * 密码加密算法的配置工厂
 *
 */
public final class AuthorizationConfigFactory extends BaseXmlConfigFactory {

	public final static String NAME = "__dn_AuthorizationConfig";
	public final static String DESCRIPTION = "密码加密算法的配置工厂";

	/**
	 * 默认构造函数
	 */
	public AuthorizationConfigFactory() {
		super(NAME, DESCRIPTION);
	}
}
