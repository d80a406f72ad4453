/*
 * Configuration for a fixed-URL redirect: the url attribute is held on this object, and each
 * createObject call wraps its current value in a new UrlRedirector. A redirector already created
 * keeps the URL it was given.
 */
package com.valrerio.creater.web.redirector.config;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.sys.IRedirector;
import com.valrerio.creater.sys.annotation.RedirectorConfig;
import com.valrerio.creater.web.redirector.UrlRedirector;

@RedirectorConfig(description = "根据配置的Url进行重定向", namespaceType = NamespaceType.DataNew, author = "XYZ", createDate = "2016-10-24")
public final class UrlRedirectorConfig implements IConfigCreator<IRedirector> {

	@SimpleAttribute
	private String url;
	
	public final String getUrl() {
		return this.url;
	}
	
	@Override
	public final IRedirector createObject(Object... args) {
		return new UrlRedirector(this.url);
	}
}
