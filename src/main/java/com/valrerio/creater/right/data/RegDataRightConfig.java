/*
 * Data right config that passes the plug-in factory name "__dn_plugin_data_right_plug_in_factory"
 * to RegFactoryConfig, so the right is obtained through that factory.
 */
package com.valrerio.creater.right.data;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.creater.right.IDataRight;
import com.valrerio.creater.right.annotation.DataRightConfig;
import com.valrerio.creater.sys.RegFactoryConfig;

@DataRightConfig(namespaceType = NamespaceType.DataNew, author = "author_b", createDate = "2016-11-08", description = "根据配置的注册名实例化数据权限")
public class RegDataRightConfig extends RegFactoryConfig<IDataRight>
{
	public RegDataRightConfig()
	{
		super("__dn_plugin_data_right_plug_in_factory");
	}
}
