/*
 * Plug-in configuration that hands out the shared OutputRedirector. createObject ignores its
 * arguments and returns that same instance every time, so every use of this configuration shares
 * one stateless redirector.
 */
package com.valrerio.creater.web.redirector.config;

import com.valrerio.core.cache.annotation.AlwaysCache;
import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.creater.sys.IRedirector;
import com.valrerio.creater.sys.annotation.RedirectorConfig;
import com.valrerio.creater.web.redirector.OutputRedirector;

@RedirectorConfig(description = "将Source返回值直接作为Url重定向", namespaceType = NamespaceType.DataNew, author = "XYZ", createDate = "2016-10-24")
@AlwaysCache
public final class OutputRedirectorConfig implements IConfigCreator<IRedirector> {

	@Override
	public final IRedirector createObject(Object... args) {
		return OutputRedirector.Redirector;
	}
}
