/*
 * Lists five exception-handler creators: error page, re-log-on, error operation, DataNew system
 * and standard exceptions. All five fields use the same dynamic factory name that
 * ExceptionHandlerConfigAttribute returns, so one factory serves every slot. Unlike
 * DefaultConfigItem, they give no order value.
 */
package com.valrerio.creater.sys.impl;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.DynamicElement;
import com.valrerio.core.sys.annotation.TagElement;
import com.valrerio.creater.sys.IExceptionHandler;

/**
 * 应用程序异常处理配置表
 */
public class ExceptionHandlerConfigItem {
	/**
	 * 构造函数
	 */
	public ExceptionHandlerConfigItem() {

	}

	/**
	 * 网页访问异常
	 */
	@TagElement(namespaceType = NamespaceType.DataNew)
	@DynamicElement(factoryName = "__exception_hanlder_config_factory")
	private IConfigCreator<IExceptionHandler> errorPageException;
	/**
	 * 请重新登陆的异常
	 */
	@TagElement(namespaceType = NamespaceType.DataNew)
	@DynamicElement(factoryName = "__exception_hanlder_config_factory")
	private IConfigCreator<IExceptionHandler> reLogonException;
	/**
	 * 错误的操作的异常
	 */
	@TagElement(namespaceType = NamespaceType.DataNew)
	@DynamicElement(factoryName = "__exception_hanlder_config_factory")
	private IConfigCreator<IExceptionHandler> errorOperationException;
	/**
	 * DataNew的系统异常
	 */
	@TagElement(namespaceType = NamespaceType.DataNew)
	@DynamicElement(factoryName = "__exception_hanlder_config_factory")
	private IConfigCreator<IExceptionHandler> dataNewException;
	/**
	 * 标准类型的异常
	 */
	@TagElement(namespaceType = NamespaceType.DataNew)
	@DynamicElement(factoryName = "__exception_hanlder_config_factory")
	private IConfigCreator<IExceptionHandler> exception;

	/**
	 * 网页访问异常
	 */
	public final IConfigCreator<IExceptionHandler> getErrorPageException() {
		// Each getter returns the IConfigCreator as stored, which is null until the field is
		// filled.
		return this.errorPageException;
	}

	/**
	 * 请重新登陆的异常
	 */
	public final IConfigCreator<IExceptionHandler> getReLogonException() {
		return this.reLogonException;
	}

	/**
	 * 错误的操作的异常
	 */
	public final IConfigCreator<IExceptionHandler> getErrorOperationException() {
		return this.errorOperationException;
	}

	/**
	 * DataNew的系统异常
	 */
	public final IConfigCreator<IExceptionHandler> getDataNewException() {
		// Slot for DataNewException, the base class that ReLogonException and RedirectException
		// extend.
		return this.dataNewException;
	}

	/**
	 * 标准类型的异常
	 */
	public final IConfigCreator<IExceptionHandler> getException() {
		// The most general slot, named for standard exceptions rather than DataNew ones.
		return this.exception;
	}

}
