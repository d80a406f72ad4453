/*
 * Wraps one Number for use in FreeMarker templates. getAsNumber and getWrapObject both return the
 * same instance that was stored by the constructor, and the final field means that value never
 * changes afterwards.
 */
package com.valrerio.creater.freemarker.impl;

import com.valrerio.creater.freemarker.ITemplateObject;

import freemarker.template.TemplateModelException;
import freemarker.template.TemplateNumberModel;

public class NumberModel<T extends Number> implements TemplateNumberModel, ITemplateObject {

	private final T data;

	public NumberModel(T data) {
		super();
		this.data = data;
	}

	@Override
	public Number getAsNumber() throws TemplateModelException {
		return data;
	}

	@Override
	public Object getWrapObject() {
		return data;
	}
}
