/*
 * Copies every value of a MetaDataConfig annotation onto the inherited element-attribute setters,
 * with namespaceUri going to setNamespace. It reports a fixed factory name for this kind of
 * plug-in.
 */
package com.valrerio.creater.metadata.impl;

import com.valrerio.core.sys.BaseObjectElementAttribute;
import com.valrerio.core.sys.IAnnotationAttribute;
import com.valrerio.creater.metadata.annotation.MetaDataConfig;

import java.lang.annotation.Annotation;

/**
 * MetaData的配置插件的注解信息
 */
public class MetaDataConfigAttribute extends BaseObjectElementAttribute implements IAnnotationAttribute<MetaDataConfig> {
	@Override
	public void setProperties(Annotation annotation) {
		// The cast requires the caller to pass a MetaDataConfig; any other annotation type throws
		// ClassCastException.
		MetaDataConfig config = (MetaDataConfig) annotation;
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
		return "_datanew_xml_metadata";
	}
}
