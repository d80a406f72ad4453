/*
 * Abstract base for exception handlers that write their output to the page. Subclasses implement
 * the instance HandleException, and the static helper renders a source through a page maker by way
 * of InternalWebUtil.writePage.
 */
package com.valrerio.creater.web.exception;

import com.valrerio.creater.sys.IExceptionHandler;
import com.valrerio.creater.sys.IPageMaker;
import com.valrerio.creater.sys.ISource;
import com.valrerio.creater.web.IWebHandler;
import com.valrerio.creater.web.SelvetRequestPage;
import com.valrerio.creater.web.WebBasePage;
import com.valrerio.creater.web.impl.InternalWebUtil;

/**
 * 在通用的应用程序的部署上向页面输出异常信息的Exception处理器
 */
public abstract class BaseOutputExceptionHandler implements IExceptionHandler {
	
	protected BaseOutputExceptionHandler() {
	}
	
	public abstract void HandleException(SelvetRequestPage handler,WebBasePage page, Exception ex);
	
	/**
	 * Shared helper for subclasses: it passes null as the first argument to writePage, the same
	 * call ErrorPageExceptionHandler makes.
	 */
	protected static void HandleException(ISource source, IPageMaker pageMaker, IWebHandler handler) {
        InternalWebUtil.writePage(null, source, pageMaker, handler);
    }
	
}
