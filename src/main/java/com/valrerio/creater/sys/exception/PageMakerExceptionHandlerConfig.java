/*
 * Configuration class that builds PageMakerExceptionHandler instances. It reads a log flag and a
 * nested page maker configuration supplied through the "__xml_page_maker_factory" dynamic element.
 * Each createObject call builds a new page maker from the same arguments, wraps it in a new
 * handler and copies the log flag into it.
 */
package com.valrerio.creater.sys.exception;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.DynamicElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.core.sys.annotation.TagElement;
import com.valrerio.creater.sys.IExceptionHandler;
import com.valrerio.creater.sys.IPageMaker;
import com.valrerio.creater.sys.annotation.ExceptionHandlerConfig;

@ExceptionHandlerConfig(namespaceType = NamespaceType.DataNew,
	createDate = "2016-11-04", author = "dev01", description = "通过配置PageMaker输出例外详细信息的Exception处理器")
public class PageMakerExceptionHandlerConfig implements IConfigCreator<IExceptionHandler> {

	/**
	 * Copied into the handler's logException flag.
	 */
	@SimpleAttribute
	private boolean log;

	@TagElement(namespaceType = NamespaceType.DataNew)
	@DynamicElement(factoryName = "__xml_page_maker_factory")
	private IConfigCreator<IPageMaker> pageMaker;
	
	
	@Override
	public IExceptionHandler createObject(Object... args) {

		// pageMaker must be configured before this call; a null pageMaker fails here.
		IPageMaker pageMaker = this.pageMaker.createObject(args);

		PageMakerExceptionHandler pagemake = new PageMakerExceptionHandler(pageMaker);
		pagemake.setLogException(log);
		return pagemake;
	}
	
	public final boolean isLog() {
		return log;
	}


	public final void setLog(boolean log) {
		this.log = log;
	}


	public final IConfigCreator<IPageMaker> getPageMaker() {
		return pageMaker;
	}


	public final void setPageMaker(IConfigCreator<IPageMaker> pageMaker) {
		this.pageMaker = pageMaker;
	}

}
