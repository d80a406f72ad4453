package com.valrerio.creater.web;

import com.valrerio.creater.sys.WebApp;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

/**
 * 启动creater框架：以load-on-startup声明，init时调用WebApp.applicationStart
 * （读取WEB-INF/xml/Application.xml，注册插件并初始化各模块）
 */
public class WebAppStartServlet extends HttpServlet {
	private static final long serialVersionUID = -6310829541735104376L;

	/**
	 * Runs once when the container initialises this servlet, so the application starts with it.
	 */
	@Override
	public void init() throws ServletException {
		WebApp.applicationStart(getServletConfig(), getServletContext());
	}
}
