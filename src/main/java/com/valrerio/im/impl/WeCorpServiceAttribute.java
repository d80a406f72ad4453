/*
 * Plug-in attribute that copies its fields from a WeCorpService annotation, and whose factory name
 * matches the one ServiceFactory uses for the WeCorp proxy.
 */
package com.valrerio.im.impl;

import com.valrerio.core.sys.BasePlugInAttribute;
import com.valrerio.core.sys.IAnnotationAttribute;
import com.valrerio.im.annotation.WeCorpService;

import java.lang.annotation.Annotation;

public class WeCorpServiceAttribute extends BasePlugInAttribute implements IAnnotationAttribute<WeCorpService> {
	public WeCorpServiceAttribute() {
		setSuffix("Service");
	}

	@Override
	public void setProperties(Annotation annotation) {
		// Any other annotation type here throws ClassCastException.
		WeCorpService config = (WeCorpService) annotation;
		setRegName(config.regName());
		setAuthor(config.author());
		setCreateDate(config.createDate());
		setDescription(config.description());
	}

	@Override
	public String getFactoryName() {
		return "__dn_WeCorpService";
	}
}
