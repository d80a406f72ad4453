/*
 * Plug-in metadata for @Display classes. setProperties copies the annotation's name, author, date
 * and description, and getFactoryName points registration at DisplayPlugInFactory.
 */
package com.valrerio.creater.data.impl;

import com.valrerio.core.sys.BasePlugInAttribute;
import com.valrerio.core.sys.IAnnotationAttribute;
import com.valrerio.creater.data.DisplayPlugInFactory;
import com.valrerio.creater.data.annotation.Display;

import java.lang.annotation.Annotation;

/**
 * Registers @Display classes in DisplayPlugInFactory; without a regName the class name less "Display" is used.
 */
public class DisplayAttribute extends BasePlugInAttribute implements IAnnotationAttribute<Display> {
	public DisplayAttribute() {
		// With this suffix a class named, say, ImageDisplay with no regName is registered as
		// Image.
		setSuffix("Display");
	}

	@Override
	public void setProperties(Annotation annotation) {
		Display plugIn = (Display) annotation;
		setRegName(plugIn.regName());
		setAuthor(plugIn.author());
		setCreateDate(plugIn.createDate());
		setDescription(plugIn.description());
	}

	@Override
	public String getFactoryName() {
		return DisplayPlugInFactory.NAME;
	}
}
