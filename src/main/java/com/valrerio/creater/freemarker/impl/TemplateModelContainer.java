/*
 * Pairs a target object with an ObjectModel built from it, so writers can add named template
 * models and later read the finished model.
 */
package com.valrerio.creater.freemarker.impl;

import freemarker.template.TemplateModel;

/**
 * 包装写入的目标对象及其模板模型
 */
public class TemplateModelContainer {
	public TemplateModelContainer(Object receiver) {
		this.receiver = receiver;
		this.model = new ObjectModel(receiver);
	}
	private final Object receiver;

	/**
	 * Entries go into the model created in the constructor, so getModel returns them.
	 */
	public final void addItem(String key, TemplateModel model) {
		this.model.addItem(key, model);
	}

	/**
	 * 当前的对象容器
	 * @return 当前的对象容器
	 */
	public final Object getReceiver() {
		return receiver;
	}

	/**
	 * 如果需要读取对象信息，则应该从这里之中进行读取
	 * @return 如果需要读取对象信息，则应该从这里之中进行读取
	 */
	public final ObjectModel getModel() {
		return model;
	}

	private final ObjectModel model;

}
