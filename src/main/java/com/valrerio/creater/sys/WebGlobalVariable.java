/*
 * Gives code in every layer access to the current request, response and session through
 * HttpContext. Per-user data is kept in a SessionGlobal stored under SESSION_DATA in the HTTP
 * session. Constructing an instance makes it both the static current and the registered global
 * variable. Exception log names are built in the error folder with a running index, so
 * initialIndexer must be called before they are requested.
 */
package com.valrerio.creater.sys;

import com.valrerio.core.sys.BaseAppSetting;
import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.GlobalVariable;
import com.valrerio.core.sys.IUserInfo;
import com.valrerio.core.sys.PathUtil;
import com.valrerio.creater.sys.exception.ExceptionIndexer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 全局变量，用于各层的变量传递
 */
public final class WebGlobalVariable extends GlobalVariable {

	/**
	 * 数据保存到WebSession的名称
	 */
	public static final String SESSION_DATA = "_GlobalSession";

	private static WebGlobalVariable current;

	/**
	 * 构造函数
	 */
	public WebGlobalVariable() {
		current = this;
		setGlobalVariable(this);
	}

	@Override
	public final synchronized IUserInfo getUserInfo() {
		return getSessionGbl().getInfo();
	}

	public final synchronized void setUserInfo(IUserInfo value) {
		DataNewDebug.assertArgumentNull(value,
				"value", this);
		getSessionGbl().setInfo(value);
	}

	private ExceptionIndexer exceptionIndexer;

	final void initialIndexer() {
		exceptionIndexer = new ExceptionIndexer();
	}

	public final String getExceptionLogName(Throwable ex) {
		ex.printStackTrace();
		// For a NullPointerException the name is "NullPointerException_", then the next index,
		// then ".xml", placed in the error folder of the current BaseAppSetting.
		String fileName = String.format("%s_%s.xml", ex.getClass()
				.getSimpleName(), exceptionIndexer.nextIndex());
		return PathUtil.combine(BaseAppSetting.getInstance().getErrorPath(), fileName);
	}

	public final String getStartLogName(String name, Throwable ex) {
		String fileName = String.format("%s_%s_%s.xml", name, ex.getClass()
				.getSimpleName(), exceptionIndexer.nextIndex());
		return PathUtil.combine(BaseAppSetting.getInstance().getErrorPath(), fileName);
	}

	/**
	 * Each static accessor first reports through DataNewDebug when no HttpContext is bound to the
	 * current call.
	 */
	static final void assertHttpContext() {
		DataNewDebug.assertNotNull(HttpContext.getHttpContext(),
				"当前的HttpContext不存在，不能使用与Web相关的对象", null);
	}

	public static HttpSession getSession() {
		assertHttpContext();

		return HttpContext.getHttpContext().getSession();
	}

	public static HttpServletRequest getRequest() {
		assertHttpContext();

		return HttpContext.getHttpContext().getRequest();
	}

	public static HttpServletResponse getResponse() {
		assertHttpContext();
		return HttpContext.getHttpContext().getResponse();
	}

	public static SessionGlobal getSessionGbl() {
		return (SessionGlobal) getSession().getAttribute(SESSION_DATA);
	}

	public static WebGlobalVariable getWebCurrent() {
		return current;
	}

	public static String getServletPath() {
		return getRequest().getServletPath();
	}
	
	/**
	 * Filled from the first request and reused for every later one, so it reflects that request's
	 * context and servlet paths; context "/app" and servlet "/api" give "/app/api/".
	 */
	private static String baseUrl_cache = null;
	public static String getBaseUrlPath() {
		if (baseUrl_cache != null)
			return baseUrl_cache;
		StringBuffer baseUrl = new StringBuffer();

		String contextPath = getRequest().getContextPath();
		baseUrl.append(contextPath);
		String servletPath = getRequest().getServletPath();
		baseUrl.append(servletPath).append("/");
		baseUrl_cache = baseUrl.toString();
		return baseUrl_cache;
	}

	public static void initializeVariable() {
		// The constructor already registers the new instance and replaces current, so this call
		// registers it a second time.
		setGlobalVariable(new WebGlobalVariable());
	}
	
	public static boolean isMobileUrl(){
		// A missing User-Agent header throws inside the try, so such requests count as not mobile.
		try{
			return WebAgentUtil.isMobile(getRequest().getHeader("USER-AGENT").toLowerCase());
		}catch(Exception e ){
			return false;
		}
	}
	
	public static ClientType getClientType(){
		// As in isMobileUrl, any exception, including a missing User-Agent header, makes the
		// client count as PC.
		try {
			return WebAgentUtil.judgeClient(getRequest().getHeader("USER-AGENT").toLowerCase());
		}catch(Exception e ){
			return ClientType.PC;
		}
	}

	public static IUserInfo getInfo(){
		return getSessionGbl().getInfo();
	}
	
}
