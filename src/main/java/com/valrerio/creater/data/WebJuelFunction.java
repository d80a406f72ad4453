/*
 * Exposes static helpers to expressions. They give the current user and its id, name and main
 * organisation id, a query string parameter of the current request, and the absolute base URL of
 * the application.
 */
package com.valrerio.creater.data;

import com.valrerio.core.sys.IUserInfo;
import com.valrerio.creater.data.annotation.JuelContainer;
import com.valrerio.creater.data.annotation.JuelMethod;
import com.valrerio.creater.sys.HttpContext;
import com.valrerio.creater.sys.WebGlobalVariable;
import com.valrerio.creater.sys.WebUtil;

import javax.servlet.http.HttpServletRequest;

/**
 * WEB 注册的 Juel 函数
 */
@JuelContainer
public class WebJuelFunction {

	@JuelMethod
	public static IUserInfo user() {
        return WebGlobalVariable.getInfo();
    }

	/**
	 * The user id is cast to String, so the user info must hold it as a String; orgId makes the
	 * same assumption about the main organisation id.
	 */
	@JuelMethod
	public static String userId() {
        return (String) WebGlobalVariable.getInfo().getUserId();
    }

	@JuelMethod
	public static String userName() {
        return WebGlobalVariable.getInfo().getUserName();
    }

	@JuelMethod
	public static String orgId() {
        return (String) WebGlobalVariable.getInfo().getMainOrgId();
    }

	/**
	 * 用于表达式中获取查询字符串的值
	 * 
	 * @param name
	 *            查询字符串的键值
	 */
	@JuelMethod
	public static String queryString(String name) {
        return WebGlobalVariable.getRequest().getParameter(name);
    }

	@JuelMethod
	public static String createrBaseUrl() {
		HttpServletRequest request = HttpContext.getHttpContext().getRequest();
		String basePath = request.getScheme() + "://"
				+ request.getServerName() + ":" + request.getServerPort()
				+ WebUtil.getBaseRequestPath();
		return basePath;
	}
}
