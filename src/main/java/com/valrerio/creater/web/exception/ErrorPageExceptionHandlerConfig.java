/*
 * Implements IConfigCreator for IExceptionHandler. createObject ignores all of its arguments and
 * returns null, so this creator yields no handler instance.
 */
package com.valrerio.creater.web.exception;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.creater.sys.IExceptionHandler;

/**
 * ErrorPageExceptionHandler配置文件
 */
public class ErrorPageExceptionHandlerConfig implements IConfigCreator<IExceptionHandler> {

	/**
	 * @see com.valrerio.core.sys.IConfigCreator#createObject(java.lang.Object[])
	 */
	@Override
	public IExceptionHandler createObject(Object... args) {
		return null;
	}
	
}
