/*
 * Extends the page data contract so that a handler also exposes the servlet request, response and
 * session it serves.
 */
package com.valrerio.creater.web;

import com.valrerio.creater.sys.IPageData;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 接口-Servlet处理
 */
public interface IWebHandler extends IPageData {

  public HttpServletRequest getRequest();

  public HttpServletResponse getResponse();

  public HttpSession getSession();
}
