/*
 * Handles ErrorPageException by wrapping the exception in an ErrorPageSource and rendering that
 * source with the page maker fixed at construction. handleException checks the exception type,
 * builds the source, then passes the source, page maker and request handler to
 * InternalWebUtil.writePage.
 */
package com.valrerio.creater.web.exception;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.creater.sys.IExceptionHandler;
import com.valrerio.creater.sys.IPageMaker;
import com.valrerio.creater.sys.exception.ErrorPageException;
import com.valrerio.creater.web.SelvetRequestPage;
import com.valrerio.creater.web.WebBasePage;
import com.valrerio.creater.web.impl.InternalWebUtil;

/**
 * ErrorPageException的处理器。
 * 其行为完成是通过ErrorPageSource用ErrorPageException作为ISource的Value输出返回值
 */
public class ErrorPageExceptionHandler implements IExceptionHandler {
	
	/**
	 * Set once in the constructor and reused for every exception this handler receives.
	 */
	private final IPageMaker pageMaker;
	
	public ErrorPageExceptionHandler(IPageMaker pageMaker) {
        super();
        DataNewDebug.assertArgumentNull(pageMaker, "pageMaker", null);
        this.pageMaker = pageMaker;
	}

	/**
	 * @see com.valrerio.creater.sys.IExceptionHandler#handleException(com.valrerio.creater.web.SelvetRequestPage, com.valrerio.creater.web.WebBasePage, java.lang.Throwable)
	 */
	@Override
	public void handleException(SelvetRequestPage handler, WebBasePage page,
			Throwable ex) {
		// The check runs before the cast on the next line, which throws ClassCastException for any
		// other exception type.
		DataNewDebug.assertArgument(ex instanceof ErrorPageException, "ex", String.format("此Handler只处理ErrorPageException，当前的Exception类型为%s", ex.getClass()), this);
		ErrorPageSource source = new ErrorPageSource((ErrorPageException)ex);
		InternalWebUtil.writePage(null, source, this.pageMaker, handler);
	}
	
}
