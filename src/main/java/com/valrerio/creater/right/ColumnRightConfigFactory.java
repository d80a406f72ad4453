/*
 * Sets up the XML config factory for column rights, registered under NAME with a description, by
 * passing both to BaseXmlConfigFactory.
 */
package com.valrerio.creater.right;

import com.valrerio.core.sys.BaseXmlConfigFactory;

/*配置工厂类*/
public class ColumnRightConfigFactory extends BaseXmlConfigFactory
{
    /*名称，重要*/
    public static final String NAME = "__dn_xml_column_right_config_factory";
    /*描述，重要*/
    public static final String DESCRIPTION = "列权限的配置插件工厂";

    public ColumnRightConfigFactory()
    {
        // The literal passed here has the same text as DESCRIPTION.
        super(NAME,"列权限的配置插件工厂");
    }
}
