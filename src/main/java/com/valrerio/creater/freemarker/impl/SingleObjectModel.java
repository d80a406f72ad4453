/*
 * Wraps one object so a FreeMarker template sees it as a hash with no entries: key lookups and the
 * key and value listings return null, size is zero and isEmpty is true. Only getWrapObject gives
 * the stored object back, unchanged.
 */
package com.valrerio.creater.freemarker.impl;

import com.valrerio.creater.freemarker.ITemplateObject;

import freemarker.template.TemplateCollectionModel;
import freemarker.template.TemplateHashModelEx;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;

/**
 * 单个对象输出
 */
public class SingleObjectModel  implements TemplateHashModelEx,ITemplateObject {
	private final  Object data;
	public SingleObjectModel(Object data){
		this.data=data;
	}
	
	@Override 
	public TemplateModel get(String key) throws TemplateModelException {
		return null;
	}

	@Override
	public boolean isEmpty() throws TemplateModelException {
		return true;
	}

	@Override
	public Object getWrapObject() {
		return data;
	}

	@Override
	public int size() throws TemplateModelException {
		return 0;
	}

	@Override
	public TemplateCollectionModel keys() throws TemplateModelException {
		return null;
	}

	@Override
	public TemplateCollectionModel values() throws TemplateModelException {
		return null;
	}

}
