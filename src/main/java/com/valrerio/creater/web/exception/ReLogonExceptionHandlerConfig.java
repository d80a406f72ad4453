/*
 * Configuration creator for the default re-logon exception handler. createObject ignores its
 * arguments and returns the shared handler held by
 * com.valrerio.creater.sys.exception.ReLogonExceptionHandler, not a new instance.
 */
package com.valrerio.creater.web.exception;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.creater.sys.IExceptionHandler;
import com.valrerio.creater.sys.annotation.ExceptionHandlerConfig;

/**
 * 将页面重新定向到登录页，在Url中登记当前地址。
 * 这是默认的ReLogonException处理器。
 */
@ExceptionHandlerConfig(
		namespaceType=NamespaceType.DataNew,
		createDate="2016-02-16",
		author="dev_one",
		description="将页面重新定向到登录页，在Url中登记当前地址。" + 
				"这是默认的ReLogonException处理器。")
public class ReLogonExceptionHandlerConfig implements IConfigCreator<IExceptionHandler> {


	/**
	 * @see com.valrerio.core.sys.IConfigCreator#createObject(java.lang.Object[])
	 */
	@Override
	public IExceptionHandler createObject(Object... args) {
		// The fully qualified name selects the class in sys.exception, not the
		// ReLogonExceptionHandler in this package.
		return com.valrerio.creater.sys.exception.ReLogonExceptionHandler.handler;
	}

}
