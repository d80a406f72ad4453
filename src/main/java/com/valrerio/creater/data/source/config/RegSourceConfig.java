package com.valrerio.creater.data.source.config;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.creater.data.SourcePlugInFactory;
import com.valrerio.creater.data.annotation.SourceConfig;
import com.valrerio.creater.sys.ISource;
import com.valrerio.creater.sys.RegFactoryConfig;

/**
 * Creates the page source registered with {@literal @}Source under the name in the element's text,
 * e.g. &lt;dn:RegSource&gt;dingTalkWelcomePageSource&lt;/dn:RegSource&gt;.
 */
@SourceConfig(namespaceType = NamespaceType.DataNew, description = "根据配置的注册名实例化数据源")
public class RegSourceConfig extends RegFactoryConfig<ISource> {
	/**
	 * Names are looked up only under SourcePlugInFactory.NAME, so the element text must name a
	 * registered source plug-in.
	 */
	public RegSourceConfig() {
		super(SourcePlugInFactory.NAME);
	}
}
