package com.valrerio.creater.sys;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 当前线程正在处理的请求和响应
 */
public final class HttpContext {
	/**
	 * Holds one context per thread. Pooled threads keep a context until removeContext runs, so a
	 * later request on the same thread would see the old one.
	 */
	private static final ThreadLocal<HttpContext> CURRENT = new ThreadLocal<HttpContext>();

	private final HttpServletRequest request;
	private final HttpServletResponse response;

	private HttpContext(HttpServletRequest request, HttpServletResponse response) {
		this.request = request;
		this.response = response;
	}

	public static void createContext(HttpServletRequest request, HttpServletResponse response) {
		// Replaces any context already set on this thread.
		CURRENT.set(new HttpContext(request, response));
	}

	/**
	 * 当前线程没有请求时返回null
	 */
	public static HttpContext getHttpContext() {
		return CURRENT.get();
	}

	public static void removeContext() {
		CURRENT.remove();
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public HttpServletResponse getResponse() {
		return response;
	}

	public HttpSession getSession() {
		// Under the servlet API, getSession() creates a session when none exists. It throws
		// NullPointerException if the context has no request.
		return request.getSession();
	}
}
