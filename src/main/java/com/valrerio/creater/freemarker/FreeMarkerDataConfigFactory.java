/*
 * An XML config factory whose only behavior is passing its fixed NAME and DESCRIPTION to
 * BaseXmlConfigFactory.
 */
package com.valrerio.creater.freemarker;

import com.valrerio.core.sys.BaseXmlConfigFactory;

public class FreeMarkerDataConfigFactory extends BaseXmlConfigFactory {

	public FreeMarkerDataConfigFactory() {
		super(NAME, DESCRIPTION);
	}

	public static final String NAME = "__dn_xml_freemaker_data_config_factory";
	public static final String DESCRIPTION = "freemaker生成界面的微数据的配置插件工厂";

}
