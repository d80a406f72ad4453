package com.valrerio.creater.right.impl;

import com.valrerio.core.sys.BaseObjectElementAttribute;
import com.valrerio.core.sys.IAnnotationAttribute;
import com.valrerio.creater.right.OperateRightConfigFactory;
import com.valrerio.creater.right.annotation.OperateRightConfig;

import java.lang.annotation.Annotation;

/**
 * OperateRightConfig注解的特性，把配置类注册到OperateRightConfigFactory
 */
public class OperateRightConfigAttribute extends BaseObjectElementAttribute implements IAnnotationAttribute<OperateRightConfig> {

	/**
	 * Copies every annotation member onto the base attribute. The cast assumes only
	 * OperateRightConfig annotations reach here; any other type throws ClassCastException.
	 */
	@Override
	public void setProperties(Annotation annotation) {
		OperateRightConfig config = (OperateRightConfig) annotation;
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
		return OperateRightConfigFactory.NAME;
	}
}
