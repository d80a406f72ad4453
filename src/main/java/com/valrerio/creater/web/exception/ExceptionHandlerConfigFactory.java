/*
 * XML configuration factory for exception handlers. The constructor passes the NAME and
 * DESCRIPTION constants to BaseXmlConfigFactory, and NAME is the key the factory is looked up by.
 */
package com.valrerio.creater.web.exception;

import com.valrerio.core.sys.BaseXmlConfigFactory;

/**
 * 处理Exception的XML配置文件工厂。
 * <pre>
 * Exception的处理器是Application级别的，这个工厂定义出了取得这个插件类型的Key
 * ExceptionHandlerConfigFactory.NAME
 * ExceptionHandlerConfigFactory.DESCRIPTION
 * </pre>
 */
public class ExceptionHandlerConfigFactory extends BaseXmlConfigFactory {
	
	/**
	 * 注册时的Name
	 */
	public static final String NAME = "__dn_xml_exception_handler_config_factory";
	
	/**
	 * 注册时的Description
	 */
	public static final String DESCRIPTION = "处理Exception的配置插件工厂";
	
	public ExceptionHandlerConfigFactory() {
		super(NAME, DESCRIPTION);
	}
	
}
