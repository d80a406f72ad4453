/*
 * Carries the SingleMetaDataConfig annotation's settings into the object-element attribute model,
 * and reports the factory that such configs register with. That factory name is the one
 * BaseMDSingleMetaDataConfig uses for its metaData field.
 */
package com.valrerio.creater.metadata.impl;

import com.valrerio.core.sys.BaseObjectElementAttribute;
import com.valrerio.core.sys.IAnnotationAttribute;
import com.valrerio.creater.metadata.annotation.SingleMetaDataConfig;

import java.lang.annotation.Annotation;

public class SingleMetaDataConfigAttribute extends BaseObjectElementAttribute 
	implements IAnnotationAttribute<SingleMetaDataConfig> {

	/**
	 * Casts the annotation without checking, so only a SingleMetaDataConfig annotation may be
	 * passed in. Each annotation member is copied one to one into the matching setter.
	 */
	@Override
	public void setProperties(Annotation annotation) {
		SingleMetaDataConfig config = (SingleMetaDataConfig) annotation;
		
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
		// Must equal the factoryName on BaseMDSingleMetaDataConfig.metaData, or configs with this
		// annotation cannot be resolved for that field.
		return "__dn_xml_single_meta_data_config_factory";
	}

}
