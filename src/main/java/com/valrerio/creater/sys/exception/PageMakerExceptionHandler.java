/*
 * Exception handler that renders a failure through a configured page maker. It builds an
 * ExceptionSource from the request handler and the failing page, writes a log file when logging is
 * switched on or the request is a post, and then writes the page.
 */
package com.valrerio.creater.sys.exception;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.creater.data.source.ExceptionSource;
import com.valrerio.creater.sys.IExceptionHandler;
import com.valrerio.creater.sys.IPageMaker;
import com.valrerio.creater.web.SelvetRequestPage;
import com.valrerio.creater.web.WebBasePage;
import com.valrerio.creater.web.impl.InternalWebUtil;

public class PageMakerExceptionHandler implements IExceptionHandler  {

	
	/**
	 * Required at construction.
	 */
	private IPageMaker pageMaker;
	
	private boolean logException;
	
	public PageMakerExceptionHandler(IPageMaker iPageMaker) {
		
		DataNewDebug.assertArgumentNull(iPageMaker, "pageMaker", null);
		this.pageMaker = iPageMaker;
	}

	
	@Override
	public void handleException(SelvetRequestPage handler, WebBasePage page,
		Throwable ex) {
		// The simple class name of the page, or of the handler when the page is null, identifies
		// where the failure occurred.
		String type = page == null ? handler.getClass().getSimpleName() : page.getClass().getSimpleName();
			
		ExceptionSource source = new ExceptionSource(handler.getSourceInfo().getSource(),
			type, handler.getPageUrl(), ex );
			
		// Post requests are always logged, whatever the flag says.
		if (logException || handler.isPost()){
			
			
			String fileName = ExceptionUtil.logException(source.getExceptionData());
			// Records the file name on the source, so the rendered page can refer to the log.
			source.setFileName(fileName);
		}
		InternalWebUtil.writePage(null, source, pageMaker,handler);
		
	}


	public final boolean isLogException() {
		return logException;
	}


	public final void setLogException(boolean logException) {
		this.logException = logException;
	}

}
