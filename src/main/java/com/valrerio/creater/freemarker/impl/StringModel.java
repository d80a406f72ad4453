/*
 * Presents a fixed string to FreeMarker as a scalar, and getAsString and getWrapObject both return
 * that same string.
 */
package com.valrerio.creater.freemarker.impl;

import com.valrerio.creater.freemarker.ITemplateObject;

import freemarker.template.TemplateModelException;
import freemarker.template.TemplateScalarModel;

/**
 * StringModel
 */
public class StringModel implements TemplateScalarModel,ITemplateObject {
	/**
	 * Shared instances: NULL holds a null string, and EMPTY is what the serializer writes for null
	 * list items and null maps.
	 */
	public final static StringModel NULL=new StringModel(null);
	public final static StringModel EMPTY=new StringModel("");
	private final String data;
	public StringModel(String data){
		this.data=data;
	}


	@Override
	public String getAsString() throws TemplateModelException {
		return data;
	}

	@Override
	public Object getWrapObject() {
		return data;
	}

}
