/*
 * Handles every GET and POST the same way. It binds the request and response to a per-request
 * HttpContext, parses the resolved URL, and builds either a content page or a redirect page, whose
 * loadPage then runs. Any exception is turned into a browser redirect or passed to a handler from
 * the current WebAppSetting, along with the page and a request wrapper.
 */
package com.valrerio.creater.web;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.DataNewException;
import com.valrerio.creater.sys.ErrorOperationException;
import com.valrerio.creater.sys.HttpContext;
import com.valrerio.creater.sys.WebAppSetting;
import com.valrerio.creater.sys.WebUtil;
import com.valrerio.creater.sys.exception.ErrorPageException;
import com.valrerio.creater.sys.exception.ExceptionUtil;
import com.valrerio.creater.sys.exception.ReLogonException;
import com.valrerio.creater.sys.exception.RedirectException;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 核心引擎 -- Url页面分发Servlet
 */
public class WebUrlPageDispatcherServlet extends HttpServlet {
	private static final long serialVersionUID = 6203630018290436500L;

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		this.handle(req, resp);
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		this.handle(req, resp);
	}
	
	protected void handle(HttpServletRequest req, HttpServletResponse resp) 
			throws ServletException, IOException {
		// The context is created before any page work and removed by removeContext after the
		// try/catch completes.
		HttpContext.createContext(req, resp);
		UrlParser parser = UrlParser.create(WebUtil.resolveUrl(req));
		// page stays null if a page constructor throws, so the handlers below can receive a null
		// page.
		WebBasePage page = null;
		SelvetRequestPage request = new SelvetRequestPage(req, resp);
		try {
			// A content URL gets WebModuleContentPage; any other URL gets WebModuleRedirectPage.
			if(parser.getInfo().isContent()) {
				page = new WebModuleContentPage(req, resp);
			} else {
				page = new WebModuleRedirectPage(req, resp);
			}
			
			page.loadPage();
		}catch(RedirectException ex) {
			// A RedirectException thrown directly sends the client to its URL and nothing is
			// rendered.
			resp.sendRedirect(ex.getUrl());
		}catch(ReLogonException ex) {
			DataNewDebug.throwIfNoAppSetting();
			ExceptionUtil.handleException(WebAppSetting.getWebCurrent().getReLogOnHandler(),
					request, page, ex);
		}
		catch(Exception ex) {
			ex.printStackTrace();
			DataNewDebug.throwIfNoAppSetting();
			// Other exceptions are dispatched by their cause, so a wrapped RedirectException or
			// ReLogonException is treated as if thrown directly. ErrorPage, ErrorOperation and
			// DataNew causes each get their own handler, and any other cause goes to the general
			// exception handler.
			Throwable innerEx = ex.getCause();
			if(innerEx != null) {
				if(innerEx instanceof RedirectException) {
					resp.sendRedirect(((RedirectException)innerEx).getUrl());
				}else if(innerEx instanceof ReLogonException) {
					ExceptionUtil.handleException(WebAppSetting.getWebCurrent().getReLogOnHandler(),
							request, page, innerEx);
				}else if(innerEx instanceof ErrorPageException) {
					ExceptionUtil.handleException(WebAppSetting.getWebCurrent().getErrorPageHandler(),
							request, page, innerEx);
				}else if(innerEx instanceof ErrorOperationException) {
					ExceptionUtil.handleException(WebAppSetting.getWebCurrent().getErrorOpeartionHandler(), 
							request, page, innerEx);
				}else if(innerEx instanceof DataNewException) {
					ExceptionUtil.handleException(WebAppSetting.getWebCurrent().getDataNewHandler(),
							request, page, innerEx);
				}else {
					ExceptionUtil.handleException(WebAppSetting.getWebCurrent().getExceptionHandler(),
							request, page, innerEx);
				}
			} else {
				// With no cause, the outer exception itself goes to the general exception handler.
				ExceptionUtil.handleException(WebAppSetting.getWebCurrent().getExceptionHandler(),
						request, page, ex);
			}
		}		
		HttpContext.removeContext();
	}
}
