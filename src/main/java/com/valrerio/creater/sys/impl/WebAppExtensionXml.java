/*
 * Extends WebAppXml with two DataNew object elements, the default creator settings and the
 * exception-handler table, ranked 50 and 60 among the ordered elements.
 */
package com.valrerio.creater.sys.impl;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.creater.sys.WebAppXml;

/**
 * web的应用程序对象扩展配置
 */
public class WebAppExtensionXml extends WebAppXml {
	/**
	 * 应用程序的缺省配置
	 */
	@ObjectElement(namespaceType = NamespaceType.DataNew, order = 50)
	private DefaultConfigItem defaultConfig;
	/**
	 * 应用程序异常处理配置
	 */
	@ObjectElement(namespaceType = NamespaceType.DataNew, order = 60)
	private ExceptionHandlerConfigItem exceptionHandler;

	/**
	 * 应用程序的缺省配置
	 */
	public final DefaultConfigItem getDefaultConfig() {
		// Returns the stored section, which is null until it is filled.
		return defaultConfig;
	}

	/**
	 * 应用程序异常处理配置
	 */
	public final ExceptionHandlerConfigItem getExceptionHandler() {
		return exceptionHandler;
	}
}
