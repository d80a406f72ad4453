/*
 * Annotation attribute for ExceptionHandlerConfig. setProperties copies the annotation's eight
 * values into the inherited properties, and getFactoryName ties it to the factory named by
 * ExceptionHandlerConfigItem's fields.
 */
package com.valrerio.creater.sys.impl;

import com.valrerio.core.sys.BaseObjectElementAttribute;
import com.valrerio.core.sys.IAnnotationAttribute;
import com.valrerio.creater.sys.annotation.ExceptionHandlerConfig;

import java.lang.annotation.Annotation;

/**
 * 应用程序异常处理配置类
 */
public class ExceptionHandlerConfigAttribute extends BaseObjectElementAttribute implements IAnnotationAttribute<ExceptionHandlerConfig> {
	@Override
	public void setProperties(final Annotation tag) {
		// Any other annotation type fails this cast with ClassCastException.
		ExceptionHandlerConfig attr = (ExceptionHandlerConfig) tag;
		this.setRegName(attr.regName());
		this.setAuthor(attr.author());
		this.setCreateDate(attr.createDate());
		this.setDescription(attr.description());
		this.setNamespace(attr.namespaceUri());
		this.setNamespaceType(attr.namespaceType());
		this.setNamingRule(attr.namingRule());
		this.setUseConstructor(attr.useConstructor());
	}

	@Override
	public String getFactoryName() {
		// Must match the factoryName strings in ExceptionHandlerConfigItem character for
		// character.
		return "__exception_hanlder_config_factory";
	}
}
