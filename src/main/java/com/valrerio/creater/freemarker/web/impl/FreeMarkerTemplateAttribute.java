/*
 * Carries the registration data of a FreeMarker template plugin by copying the name, author, date
 * and description from its FreeMarkerTemplate annotation. It also names the factory that holds
 * such plugins and sets its registration suffix on construction.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.sys.BasePlugInAttribute;
import com.valrerio.core.sys.IAnnotationAttribute;
import com.valrerio.creater.freemarker.web.annotation.FreeMarkerTemplate;

import java.lang.annotation.Annotation;

/**
 * FreeMarker模板插件的属性类的实现
 *
 */
public class FreeMarkerTemplateAttribute extends BasePlugInAttribute
		implements IAnnotationAttribute<FreeMarkerTemplate> {

	public FreeMarkerTemplateAttribute() {
		this.setSuffix("FreeMakerTemplate");
	}

	@Override
	public void setProperties(Annotation annotation) {
		// The cast assumes the framework passes only a FreeMarkerTemplate annotation; any other
		// annotation type throws ClassCastException.
		FreeMarkerTemplate linstener = (FreeMarkerTemplate) annotation;
		this.setRegName(linstener.regName());
		this.setAuthor(linstener.author());
		this.setCreateDate(linstener.createDate());
		this.setDescription(linstener.description());
	}

	@Override
	public String getFactoryName() {
		return "__dn_plugin_free_maker_template_factory";
	}

}
