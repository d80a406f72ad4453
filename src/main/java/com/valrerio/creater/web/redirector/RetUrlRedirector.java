/*
 * Picks the redirect target from the RetUrl query-string parameter. The value passes only when
 * isLocalUrl finds no scheme or host in it, and one shared instance serves every request.
 */
package com.valrerio.creater.web.redirector;

import com.valrerio.creater.sys.IPageData;
import com.valrerio.creater.sys.IRedirector;
import com.valrerio.creater.sys.ISource;
import com.valrerio.creater.sys.OutputData;

import org.apache.commons.lang.StringUtils;

/**
 * 根据QueryString的RetUrl进行重定向，如果没有重定向到首页
 */
public final class RetUrlRedirector implements IRedirector {
	
	private RetUrlRedirector() {}
	public static final IRedirector Redirector = new RetUrlRedirector();

    @Override
    public final String redirect(ISource source, IPageData pageData, OutputData data) {
    	String retUrl = pageData.getQueryString().apply("RetUrl");
    	if (StringUtils.isBlank(retUrl)) {
    		// Blank values, including an absent parameter, come back unchanged without checking.
    		return retUrl;
    	}
    	return isLocalUrl(retUrl) ? retUrl : null;
    }

    public static boolean isLocalUrl(String url) {
    	for (int i = 0; i < url.length(); i++) {
    		// Control characters and DEL are rejected before trimming, so a trailing newline fails
    		// even though trim would drop it.
    		if (url.charAt(i) < 0x20 || url.charAt(i) == 0x7f) {
    			return false;
    		}
    	}
    	String value = url.trim().replace('\\', '/');
    	if (value.startsWith("//")) {
    		return false;
    	}
    	for (int i = 0; i < value.length(); i++) {
    		char c = value.charAt(i);
    		if (c == ':') {
    			return false;
    		}
    		if (c == '/' || c == '?' || c == '#') {
    			break;
    		}
    	}
    	return true;
    }
}
