/*
 * Copies a FreeMarkerDataConfig annotation into the object-element attribute base; the
 * annotation's AnnotationAttribute names this class as its reader.
 */
package com.valrerio.creater.freemarker.impl;

import com.valrerio.core.sys.BaseObjectElementAttribute;
import com.valrerio.core.sys.IAnnotationAttribute;
import com.valrerio.creater.freemarker.annotation.FreeMarkerDataConfig;

import java.lang.annotation.Annotation;

public class FreeMarkerDataConfigAttribute extends BaseObjectElementAttribute
		implements IAnnotationAttribute<FreeMarkerDataConfig> {

	@Override
	public void setProperties(Annotation annotation) {
		// The cast assumes the annotation passed in is a FreeMarkerDataConfig. Note that
		// namespaceUri is stored through setNamespace.
		FreeMarkerDataConfig config = (FreeMarkerDataConfig) annotation;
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
		// The same constant is returned by every instance, so all classes carrying this annotation
		// report one factory name.
		return "__dn_xml_freemaker_data_config_factory";
	}

}
