/*
 * Turns a @Source annotation into the plug-in attribute that files the class under
 * SourcePlugInFactory.NAME, copying its registration name, author, creation date and description.
 */
package com.valrerio.creater.data.impl;

import com.valrerio.core.sys.BasePlugInAttribute;
import com.valrerio.core.sys.IAnnotationAttribute;
import com.valrerio.creater.data.SourcePlugInFactory;
import com.valrerio.creater.data.annotation.Source;

import java.lang.annotation.Annotation;

/**
 * Registers @Source classes in SourcePlugInFactory; without a regName the class name less "Source" is used.
 */
public class SourceAttribute extends BasePlugInAttribute implements IAnnotationAttribute<Source> {
	public SourceAttribute() {
		// Set in the constructor, so the suffix is already in place before setProperties runs and
		// before any default name is derived.
		setSuffix("Source");
	}

	@Override
	public void setProperties(Annotation annotation) {
		Source plugIn = (Source) annotation;
		setRegName(plugIn.regName());
		setAuthor(plugIn.author());
		setCreateDate(plugIn.createDate());
		setDescription(plugIn.description());
	}

	@Override
	public String getFactoryName() {
		return SourcePlugInFactory.NAME;
	}
}
