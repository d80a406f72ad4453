/*
 * Redirects to a fixed URL given at construction, ignoring the source, page data and output.
 */
package com.valrerio.creater.web.redirector;

import com.valrerio.creater.sys.IPageData;
import com.valrerio.creater.sys.IRedirector;
import com.valrerio.creater.sys.ISource;
import com.valrerio.creater.sys.OutputData;

/**
 * 根据配置的Url进行重定向
 */
public final class UrlRedirector implements IRedirector {
	
	public UrlRedirector(String url) {
		this.url = url;
	}
	
	/**
	 * The field is public and mutable, and each redirect call returns its current value.
	 */
	public String url;

	@Override
	public final String redirect(ISource source, IPageData pageData, OutputData data) {
		return this.url;
	}
}
