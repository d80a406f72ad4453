/*
 * Plug-in attribute that copies the settings of a DingTalkService annotation into the base
 * attribute and reports a fixed factory name.
 */
package com.valrerio.im.impl;

import com.valrerio.core.sys.BasePlugInAttribute;
import com.valrerio.core.sys.IAnnotationAttribute;
import com.valrerio.im.annotation.DingTalkService;

import java.lang.annotation.Annotation;

/**
 * 钉钉服务属性
 */
public class DingTalkServiceAttribute extends BasePlugInAttribute implements IAnnotationAttribute<DingTalkService> {
	public DingTalkServiceAttribute() {
		// Every instance gets the suffix "Service" in the constructor, before setProperties can
		// run.
		this.setSuffix("Service");
	}

	@Override
	public void setProperties(Annotation annotation) {
		// The cast throws ClassCastException if given any other annotation type.
		DingTalkService config = (DingTalkService) annotation;
		this.setRegName(config.regName());
		this.setAuthor(config.author());
		this.setCreateDate(config.createDate());
		this.setDescription(config.description());
	}

	@Override
	public String getFactoryName() {
		return "__dn_DingTalkService";
	}
}
