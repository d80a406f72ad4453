/*
 * Plug-in configuration for redirecting by the RetUrl query parameter. createObject ignores its
 * arguments and always returns the single shared RetUrlRedirector, which keeps no state between
 * requests.
 */
package com.valrerio.creater.web.redirector.config;

import com.valrerio.core.cache.annotation.AlwaysCache;
import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.creater.sys.IRedirector;
import com.valrerio.creater.sys.annotation.RedirectorConfig;
import com.valrerio.creater.web.redirector.RetUrlRedirector;

@RedirectorConfig(description = "根据QueryString的RetUrl进行重定向，如果没有重定向到首页", namespaceType = NamespaceType.DataNew, author = "XYZ", createDate = "2016-10-24")
@AlwaysCache
public final class RetUrlRedirectorConfig implements IConfigCreator<IRedirector> {

	@Override
	public final IRedirector createObject(Object... args) {
		return RetUrlRedirector.Redirector;
	}

}
