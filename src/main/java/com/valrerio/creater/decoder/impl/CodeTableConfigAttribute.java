/*
 * setProperties fills the attribute from a CodeTableConfig annotation. It copies the registration
 * details, then namespace URI and type, naming rule and constructor flag for the annotated config
 * class. getFactoryName names CodeTableConfigFactory.
 */
package com.valrerio.creater.decoder.impl;

import com.valrerio.core.sys.BaseObjectElementAttribute;
import com.valrerio.core.sys.IAnnotationAttribute;
import com.valrerio.creater.decoder.CodeTableConfigFactory;
import com.valrerio.creater.decoder.annotation.CodeTableConfig;

import java.lang.annotation.Annotation;

/**
 * CodeTableConfig注解的特性，把配置类注册到CodeTableConfigFactory
 */
public class CodeTableConfigAttribute extends BaseObjectElementAttribute implements IAnnotationAttribute<CodeTableConfig> {

	@Override
	public void setProperties(Annotation annotation) {
		// The cast expects a CodeTableConfig, as the IAnnotationAttribute type argument states;
		// any other annotation type throws ClassCastException here.
		CodeTableConfig config = (CodeTableConfig) annotation;
		setRegName(config.regName());
		setAuthor(config.author());
		setCreateDate(config.createDate());
		setDescription(config.description());
		setNamespace(config.namespaceUri());
		setNamespaceType(config.namespaceType());
		setNamingRule(config.namingRule());
		setUseConstructor(config.useConstructor());
	}

	@Override
	public String getFactoryName() {
		return CodeTableConfigFactory.NAME;
	}
}
