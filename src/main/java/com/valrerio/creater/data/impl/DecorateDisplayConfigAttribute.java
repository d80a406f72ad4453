/*
 * Copies the values of a @DecorateDisplayConfig annotation into the base element attribute.
 * getFactoryName names DecorateDisplayConfigFactory as the factory the class is registered under.
 */
package com.valrerio.creater.data.impl;

import com.valrerio.core.sys.BaseObjectElementAttribute;
import com.valrerio.core.sys.IAnnotationAttribute;
import com.valrerio.creater.data.DecorateDisplayConfigFactory;
import com.valrerio.creater.data.annotation.DecorateDisplayConfig;

import java.lang.annotation.Annotation;

/**
 * Registers @DecorateDisplayConfig classes in DecorateDisplayConfigFactory.
 */
public class DecorateDisplayConfigAttribute extends BaseObjectElementAttribute implements IAnnotationAttribute<DecorateDisplayConfig> {
	@Override
	public void setProperties(Annotation annotation) {
		// The cast holds because this attribute is bound to DecorateDisplayConfig through
		// IAnnotationAttribute. namespaceUri is stored as the namespace.
		DecorateDisplayConfig config = (DecorateDisplayConfig) annotation;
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
		return DecorateDisplayConfigFactory.NAME;
	}
}
