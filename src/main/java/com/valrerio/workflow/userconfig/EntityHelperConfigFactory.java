/*
 * XML configuration factory registered under a fixed name; EntityHelperConfigAttribute and
 * EntityHelperConfigItem both refer to NAME, so they must stay matched.
 */
package com.valrerio.workflow.userconfig;

import com.valrerio.core.sys.BaseXmlConfigFactory;

/**
 * 生成各种用户实体管理配置的工厂
 * 
 *
 */
public class EntityHelperConfigFactory extends BaseXmlConfigFactory {
	public static final String NAME = "__dn_EntityHelperConfig";
	public static final String DESCRIPTION = "生成各种用户实体的配置工厂";

	public EntityHelperConfigFactory() {
		super(NAME, DESCRIPTION);
	}
	

}
