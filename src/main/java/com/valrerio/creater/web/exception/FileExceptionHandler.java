/*
 * Exception handler that holds a file name and a logging flag, which FileExceptionHandlerConfig
 * sets when it builds one. handleException sets the response to UTF-8 HTML. When logging is on, it
 * also works out a class name from the page, or from the request handler when page is null.
 */
package com.valrerio.creater.web.exception;

import com.valrerio.creater.sys.IExceptionHandler;
import com.valrerio.creater.web.SelvetRequestPage;
import com.valrerio.creater.web.WebBasePage;

public class FileExceptionHandler implements IExceptionHandler {

	/**
	 * The resolved file path, given to the constructor and never changed afterwards.
	 */
	private final String fileName;
	private boolean logException;
	
	public FileExceptionHandler(String fileName) {
		super();
		this.fileName = fileName;
	}
	
	/**
	 * @return the logException
	 */
	public final boolean isLogException() {
		return logException;
	}

	/**
	 * @param logException the logException to set
	 */
	public final void setLogException(boolean logException) {
		this.logException = logException;
	}

	/**
	 * @see com.valrerio.creater.sys.IExceptionHandler#handleException(com.valrerio.creater.web.SelvetRequestPage, com.valrerio.creater.web.WebBasePage, java.lang.Throwable)
	 */
	@Override
	public void handleException(SelvetRequestPage handler, WebBasePage page, Throwable ex) {
		handler.getResponse().setCharacterEncoding("UTF-8");
		handler.getResponse().setContentType("text/html");
		if (this.logException) {
			// Uses the request handler's class when no page is involved, so the result is never
			// taken from a null page.
			String className = (page==null ? handler.getClass().toString() : page.getClass().toString());
		}
	}

}
