/*
 * Hash model backed by a HashMap from name to template model. It is filled by add, and FreeMarker
 * reads it through get.
 */
package com.valrerio.creater.freemarker.impl;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.creater.freemarker.ITemplateObject;

import freemarker.template.TemplateHashModel;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;

import java.util.HashMap;

public class HashSetModel implements TemplateHashModel, ITemplateObject {

	private final HashMap<String, TemplateModel> map;

	/**
	 * 初始化 HashSetModel 类的新实例。
	 */
	public HashSetModel() {
		super();
		this.map = new HashMap<String, TemplateModel>();
	}

	@Override
	public Object getWrapObject() {
		return map;
	}

	@Override
	public TemplateModel get(String key) throws TemplateModelException {
		// A key that was never added returns null.
		return map.get(key);
	}

	@Override
	public boolean isEmpty() throws TemplateModelException {
		if (map.size() == 0) {
			return true;
		}
		return false;
	}

	public final void add(String key, TemplateModel model) {
		// Null or empty keys and null models are rejected by the debug asserts. A duplicate key
		// replaces the earlier model.
		DataNewDebug.assertArgumentNullOrEmpty(key, "key", this);
		DataNewDebug.assertArgumentNull(model, "model", this);
		map.put(key, model);
	}

}
