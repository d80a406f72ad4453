/*
 * Exposes a Java collection to FreeMarker as a collection model. Item models are not built from
 * the collection here: callers add them one by one with addItem, and iterator walks that list in
 * insertion order. size and isEmpty come from the wrapped collection, not from the added models,
 * and getWrapObject returns the collection itself.
 */
package com.valrerio.creater.freemarker.impl;

import com.valrerio.creater.freemarker.ITemplateObject;

import freemarker.template.TemplateCollectionModelEx;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;
import freemarker.template.TemplateModelIterator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CollectionModel implements TemplateCollectionModelEx, ITemplateObject {

	/**
	 * Cursor over the model list. Each iterator starts at index 0 and holds the same list, so
	 * models added after it was created are still reached.
	 */
	private static class CollectionIterator implements TemplateModelIterator {

		private List<TemplateModel> modelList;
		private int index;

		public CollectionIterator(List<TemplateModel> modelList) {
			super();
			this.modelList = modelList;
			this.index = 0;
		}

		@Override
		public boolean hasNext() throws TemplateModelException {
			if (index < modelList.size()) {
				return true;
			}
			return false;
		}

		@Override
		public TemplateModel next() throws TemplateModelException {
			// Post-increment returns the item at the current index and then moves on. With two
			// models, index goes 0, 1, 2, and hasNext then returns false.
			return modelList.get(index++);
		}
	}

	private Collection<?> collection;
	private List<TemplateModel> modelList;

	/**
	 * 初始化 CollectionModel 类的新实例。
	 * 
	 * @param collection
	 *            <code>Collection</code>&lt; <code>?</code>&gt;。
	 */
	public CollectionModel(Collection<?> collection) {
		super();
		this.collection = collection;
		// The list is presized to the collection's size, which requires a non-null collection at
		// construction.
		this.modelList = new ArrayList<TemplateModel>(collection.size());
	}

	@Override
	public TemplateModelIterator iterator() throws TemplateModelException {
		return new CollectionIterator(modelList);
	}

	public boolean contains(TemplateModel model) throws TemplateModelException {
		return false;
	}

	@Override
	public boolean isEmpty() throws TemplateModelException {
		if (size() == 0) {
			return true;
		}
		return false;
	}

	@Override
	public int size() throws TemplateModelException {
		// A null collection counts as size 0, so isEmpty is then true.
		return collection == null ? 0 : collection.size();
	}

	public final void addItem(TemplateModel model) {
		modelList.add(model);
	}

	@Override
	public Object getWrapObject() {
		return collection;
	}

}
