package com.valrerio.creater.data;

import com.valrerio.core.sys.annotation.SimpleAttribute;

/**
 * The answer to a post that threw: the URL of the page showing the logged exception.
 */
public class WebExceptionResult {
	/**
	 * result is fixed at false, as in WebErrorResult. Only the url field tells this answer apart.
	 */
	@SimpleAttribute
	private final boolean result = false;
	@SimpleAttribute
	private final String url;

	public WebExceptionResult(String url) {
		this.url = url;
	}

	public final boolean isResult() {
		return result;
	}

	public final String getUrl() {
		return url;
	}
}
