/*
 * Carries a @ResolverCreatorConfig annotation into an object-element attribute for
 * ResolverCreatorConfigFactory: besides the four registration values it passes the XML namespace,
 * namespace type, naming rule and constructor flag, eight values in all.
 */
package com.valrerio.creater.data.impl;

import com.valrerio.core.sys.BaseObjectElementAttribute;
import com.valrerio.core.sys.IAnnotationAttribute;
import com.valrerio.creater.data.ResolverCreatorConfigFactory;
import com.valrerio.creater.data.annotation.ResolverCreatorConfig;

import java.lang.annotation.Annotation;

/**
 * Registers @ResolverCreatorConfig classes in ResolverCreatorConfigFactory.
 */
public class ResolverCreatorConfigAttribute extends BaseObjectElementAttribute implements IAnnotationAttribute<ResolverCreatorConfig> {
	@Override
	public void setProperties(Annotation annotation) {
		// The cast assumes the annotation handed in is a ResolverCreatorConfig, matching this
		// attribute's declared type.
		ResolverCreatorConfig config = (ResolverCreatorConfig) annotation;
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
		return ResolverCreatorConfigFactory.NAME;
	}
}
