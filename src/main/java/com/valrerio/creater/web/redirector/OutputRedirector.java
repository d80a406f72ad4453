/*
 * Turns whatever a source produced into the redirect target: one shared instance returns the
 * string form of the output data as the URL.
 */
package com.valrerio.creater.web.redirector;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.creater.sys.IPageData;
import com.valrerio.creater.sys.IRedirector;
import com.valrerio.creater.sys.ISource;
import com.valrerio.creater.sys.OutputData;

/**
 * 将Source返回值直接作为Url重定向
 */
public final class OutputRedirector implements IRedirector {
	
	private OutputRedirector() {}
	public static final IRedirector Redirector = new OutputRedirector();
	
	@Override
	public final String redirect(ISource source, IPageData pageData, OutputData data) {
    	DataNewDebug.assertArgumentNull(data, "data", this);
        // Any data type is accepted, and its toString result is used as the URL without any
        // local-address check.
        return data.getData().toString();
    }
}
