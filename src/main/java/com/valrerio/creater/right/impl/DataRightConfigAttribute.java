package com.valrerio.creater.right.impl;

import com.valrerio.core.sys.BaseObjectElementAttribute;
import com.valrerio.core.sys.IAnnotationAttribute;
import com.valrerio.creater.right.DataRightConfigFactory;
import com.valrerio.creater.right.annotation.DataRightConfig;

import java.lang.annotation.Annotation;

/**
 * DataRightConfig注解的特性，把配置类注册到DataRightConfigFactory
 */
public class DataRightConfigAttribute extends BaseObjectElementAttribute implements IAnnotationAttribute<DataRightConfig> {

	/**
	 * namespaceUri goes to setNamespace; the other members map by name.
	 */
	@Override
	public void setProperties(Annotation annotation) {
		DataRightConfig config = (DataRightConfig) annotation;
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
		// Registration uses the factory constant, so renaming the factory keeps annotated classes
		// registered.
		return DataRightConfigFactory.NAME;
	}
}
