/*
 * Works like CodeTableConfigAttribute, but for the EasySearchConfig annotation. setProperties
 * copies registration details, namespace URI and type, naming rule and constructor flag.
 * getFactoryName points to EasySearchConfigFactory.
 */
package com.valrerio.creater.decoder.impl;

import com.valrerio.core.sys.BaseObjectElementAttribute;
import com.valrerio.core.sys.IAnnotationAttribute;
import com.valrerio.creater.decoder.EasySearchConfigFactory;
import com.valrerio.creater.decoder.annotation.EasySearchConfig;

import java.lang.annotation.Annotation;

/**
 * EasySearchConfig注解的特性，把配置类注册到EasySearchConfigFactory
 */
public class EasySearchConfigAttribute extends BaseObjectElementAttribute implements IAnnotationAttribute<EasySearchConfig> {

	@Override
	public void setProperties(Annotation annotation) {
		// Only an EasySearchConfig annotation may be passed here; any other annotation type makes
		// this cast throw ClassCastException.
		EasySearchConfig config = (EasySearchConfig) annotation;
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
		return EasySearchConfigFactory.NAME;
	}
}
