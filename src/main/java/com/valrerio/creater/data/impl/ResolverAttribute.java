/*
 * Copies a @Resolver annotation's registration name, author, creation date and description into
 * the plug-in attribute, which files the class under ResolverPlugInFactory.NAME.
 */
package com.valrerio.creater.data.impl;

import com.valrerio.core.sys.BasePlugInAttribute;
import com.valrerio.core.sys.IAnnotationAttribute;
import com.valrerio.creater.data.ResolverPlugInFactory;
import com.valrerio.creater.data.annotation.Resolver;

import java.lang.annotation.Annotation;

/**
 * Registers @Resolver classes in ResolverPlugInFactory; without a regName the class name less "Resolver" is used.
 */
public class ResolverAttribute extends BasePlugInAttribute implements IAnnotationAttribute<Resolver> {
	public ResolverAttribute() {
		setSuffix("Resolver");
	}

	@Override
	public void setProperties(Annotation annotation) {
		// The cast holds because the attribute is typed for Resolver; an annotation of any other
		// type would throw ClassCastException here.
		Resolver plugIn = (Resolver) annotation;
		setRegName(plugIn.regName());
		setAuthor(plugIn.author());
		setCreateDate(plugIn.createDate());
		setDescription(plugIn.description());
	}

	@Override
	public String getFactoryName() {
		return ResolverPlugInFactory.NAME;
	}
}
