package com.valrerio.creater.data.impl;

import com.valrerio.core.sys.BaseObjectElementAttribute;
import com.valrerio.core.sys.IAnnotationAttribute;
import com.valrerio.creater.data.UpdatedActionConfigFactory;
import com.valrerio.creater.data.annotation.UpdatedActionConfig;

import java.lang.annotation.Annotation;

/**
 * Registers @UpdatedActionConfig classes in UpdatedActionConfigFactory.
 */
public class UpdatedActionConfigAttribute extends BaseObjectElementAttribute implements IAnnotationAttribute<UpdatedActionConfig> {
	@Override
	public void setProperties(Annotation annotation) {
		UpdatedActionConfig config = (UpdatedActionConfig) annotation;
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
		return UpdatedActionConfigFactory.NAME;
	}
}
