package com.valrerio.creater.data.impl;

import com.valrerio.core.sys.BaseObjectElementAttribute;
import com.valrerio.core.sys.IAnnotationAttribute;
import com.valrerio.creater.data.UploadProcessorConfigFactory;
import com.valrerio.creater.data.annotation.UploadProcessorConfig;

import java.lang.annotation.Annotation;

/**
 * Registers @UploadProcessorConfig classes in UploadProcessorConfigFactory.
 */
public class UploadProcessorConfigAttribute extends BaseObjectElementAttribute implements IAnnotationAttribute<UploadProcessorConfig> {
	@Override
	public void setProperties(Annotation annotation) {
		UploadProcessorConfig config = (UploadProcessorConfig) annotation;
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
		return UploadProcessorConfigFactory.NAME;
	}
}
