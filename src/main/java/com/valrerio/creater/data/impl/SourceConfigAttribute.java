/*
 * Maps a @SourceConfig annotation onto an object-element attribute registered with
 * SourceConfigFactory, taking the registration values along with namespace URI, namespace type,
 * naming rule and constructor flag.
 */
package com.valrerio.creater.data.impl;

import com.valrerio.core.sys.BaseObjectElementAttribute;
import com.valrerio.core.sys.IAnnotationAttribute;
import com.valrerio.creater.data.SourceConfigFactory;
import com.valrerio.creater.data.annotation.SourceConfig;

import java.lang.annotation.Annotation;

/**
 * Registers @SourceConfig classes in SourceConfigFactory.
 */
public class SourceConfigAttribute extends BaseObjectElementAttribute implements IAnnotationAttribute<SourceConfig> {
	@Override
	public void setProperties(Annotation annotation) {
		// The cast relies on the caller passing a SourceConfig, as
		// IAnnotationAttribute<SourceConfig> declares; other types fail with ClassCastException.
		SourceConfig config = (SourceConfig) annotation;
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
		return SourceConfigFactory.NAME;
	}
}
