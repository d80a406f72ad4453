/*
 * Copies the values of a @CoreDisplayConfig annotation into the base element attribute.
 * getFactoryName names CoreDisplayConfigFactory as the factory the class is registered under.
 */
package com.valrerio.creater.data.impl;

import com.valrerio.core.sys.BaseObjectElementAttribute;
import com.valrerio.core.sys.IAnnotationAttribute;
import com.valrerio.creater.data.CoreDisplayConfigFactory;
import com.valrerio.creater.data.annotation.CoreDisplayConfig;

import java.lang.annotation.Annotation;

/**
 * Registers @CoreDisplayConfig classes in CoreDisplayConfigFactory.
 */
public class CoreDisplayConfigAttribute extends BaseObjectElementAttribute implements IAnnotationAttribute<CoreDisplayConfig> {
	@Override
	public void setProperties(Annotation annotation) {
		// The cast holds because this attribute is bound to CoreDisplayConfig through
		// IAnnotationAttribute. namespaceUri is stored as the namespace.
		CoreDisplayConfig config = (CoreDisplayConfig) annotation;
		this.setRegName(config.regName());
		this.setAuthor(config.author());
		this.setCreateDate(config.createDate());
		this.setDescription(config.description());
		this.setNamespace(config.namespaceUri());
		this.setNamespaceType(config.namespaceType());
		this.setNamingRule(config.namingRule());
		this.setUseConstructor(config.useConstructor());
	}

	@Override
	public String getFactoryName() {
		return CoreDisplayConfigFactory.NAME;
	}
}
