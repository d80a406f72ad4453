/*
 * Default configuration for the re-logon exception handler. Every call ignores its arguments and
 * returns the same shared ReLogonExceptionHandler.handler.
 */
package com.valrerio.creater.sys.exception;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.creater.sys.IExceptionHandler;
import com.valrerio.creater.sys.annotation.ExceptionHandlerConfig;

@ExceptionHandlerConfig(namespaceType = NamespaceType.DataNew,
	createDate="2016-11-04",author="dev01",description = "将页面重新定向到登录页，在Url中登记当前地址。这是默认的ReLogonException处理器")
public class ReLogOnExceptionHandlerConfig implements IConfigCreator<IExceptionHandler> {

	@Override
	public IExceptionHandler createObject(Object... args) {
		
		return ReLogonExceptionHandler.handler;
	}

}
