package com.valrerio.creater.right.impl;

import com.valrerio.core.sys.BaseObjectElementAttribute;
import com.valrerio.core.sys.IAnnotationAttribute;
import com.valrerio.creater.right.OperatorsConfigFactory;
import com.valrerio.creater.right.annotation.OperatorsConfig;

import java.lang.annotation.Annotation;

/**
 * OperatorsConfig注解的特性，把配置类注册到OperatorsConfigFactory
 */
public class OperatorsConfigAttribute extends BaseObjectElementAttribute implements IAnnotationAttribute<OperatorsConfig> {

	/**
	 * Copies every annotation member onto the base attribute. The cast assumes only
	 * OperatorsConfig annotations reach here; any other type throws ClassCastException.
	 */
	@Override
	public void setProperties(Annotation annotation) {
		OperatorsConfig config = (OperatorsConfig) annotation;
		setRegName(config.regName());
		setAuthor(config.author());
		setCreateDate(config.createDate());
		setDescription(config.description());
		setNamespace(config.namespaceUri());
		setNamespaceType(config.namespaceType());
		setNamingRule(config.namingRule());
		setUseConstructor(config.useConstructor());
	}

	/**
	 * This name picks the factory that the annotated class is registered with.
	 */
	@Override
	public String getFactoryName() {
		return OperatorsConfigFactory.NAME;
	}
}
