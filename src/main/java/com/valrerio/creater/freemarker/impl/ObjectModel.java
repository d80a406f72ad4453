/*
 * Serves as a FreeMarker hash model that maps string keys to template models and also carries the
 * original object it stands for. Entries are added only through addItem, and get looks them up in
 * the private HashMap. size and isEmpty reflect the map's entry count. getWrapObject returns the
 * original data, not the map, so the hash contents and the wrapped object are kept separate.
 */
package com.valrerio.creater.freemarker.impl;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.creater.freemarker.ITemplateObject;

import freemarker.template.TemplateCollectionModel;
import freemarker.template.TemplateHashModelEx;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;

import java.util.HashMap;

public class ObjectModel implements TemplateHashModelEx, ITemplateObject {
	private final HashMap<String, TemplateModel> map;
	private final Object data;

	public ObjectModel(Object data) {
		super();
		this.data = data;
		this.map = new HashMap<String, TemplateModel>();
	}

	@Override
	public TemplateModel get(String key) throws TemplateModelException {
		// A missing key yields StringModel.EMPTY instead of null. For example, get("x") on a fresh
		// model returns that empty string model.
		TemplateModel result = map.get(key);
		return result == null ? StringModel.EMPTY : result;
	}

	@Override
	public boolean isEmpty() throws TemplateModelException {
		// Returns true exactly when no item has been added, because size() counts the map entries.
		if (this.size() == 0) {
			return true;
		}
		return false;
	}

	@Override
	public TemplateCollectionModel keys() throws TemplateModelException {
		return null;
	}

	@Override
	public int size() throws TemplateModelException {
		return map.size();
	}

	@Override
	public TemplateCollectionModel values() throws TemplateModelException {
		return null;
	}

	/**
	 * Both arguments are checked by DataNewDebug.assertArgumentNull before storing. Adding a key
	 * that already exists replaces the earlier model, since HashMap.put overwrites it.
	 */
	public final void addItem(String key, TemplateModel model) {
		DataNewDebug.assertArgumentNull(key, "key", this);
		DataNewDebug.assertArgumentNull(model, "model", this);
		map.put(key, model);
	}

	@Override
	public Object getWrapObject() {
		return data;
	}
}
