package com.valrerio.creater.data.impl;

import com.valrerio.core.sys.BasePlugInAttribute;
import com.valrerio.core.sys.IAnnotationAttribute;
import com.valrerio.creater.data.JuelContainerFactory;
import com.valrerio.creater.data.annotation.JuelContainer;

import java.lang.annotation.Annotation;

/**
 * Registers @JuelContainer classes in the JUEL function factory.
 */
public class JuelContainerAttribute extends BasePlugInAttribute implements IAnnotationAttribute<JuelContainer> {
	public JuelContainerAttribute() {
		// The suffix is set here because setProperties reads nothing from the annotation.
		setSuffix("JuelFunction");
	}

	/**
	 * The container is registered under its class name; the prefix is read from the annotation
	 * when the functions are collected.
	 */
	@Override
	public void setProperties(Annotation annotation) {
	}

	@Override
	public String getFactoryName() {
		// Changing this name moves the containers to another factory.
		return JuelContainerFactory.NAME;
	}
}
