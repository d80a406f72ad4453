/*
 * Declares the XML config factory whose NAME TreeConfigAttribute returns as its factory name; the
 * base constructor does the rest.
 */
package com.valrerio.creater.data;

import com.valrerio.core.sys.BaseXmlConfigFactory;

public class TreeConfigFactory extends BaseXmlConfigFactory {
    public static final String NAME = "__dn_xml_tree_config_factory";
    public static final String DESCRIPTION = "生成Tree结构的配置插件工厂";

    public TreeConfigFactory() {
        super(NAME, DESCRIPTION);
    }
}
