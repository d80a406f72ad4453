/*
 * Gathers the default creators for post objects, page makers and redirectors, plus read and write
 * settings. Each creator field names a factory string that matches getFactoryName in
 * PostObjectConfigAttribute, PageMakerConfigAttribute or RedirectorConfigAttribute. The order
 * values 10, 20 and 30 rank the three dynamic elements.
 */
package com.valrerio.creater.sys.impl;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.ReadSettings;
import com.valrerio.core.sys.WriteSettings;
import com.valrerio.core.sys.annotation.DynamicElement;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.TagElement;
import com.valrerio.creater.sys.IPageMaker;
import com.valrerio.creater.sys.IPostObjectCreator;
import com.valrerio.creater.sys.IRedirector;

/**
 * 应用程序的缺省配置列表
 */
public final class DefaultConfigItem {
	/**
	 * 构造函数
	 */
	public DefaultConfigItem() {
	}

	/**
	 * 请求报文对象创建接口
	 */
	@TagElement(namespaceType = NamespaceType.DataNew)
	@DynamicElement(factoryName = "__post_object_factory", order = 10)
	private IConfigCreator<IPostObjectCreator> defaultPostObjectCreator;

	/**
	 * 页面创建接口
	 */
	@TagElement(namespaceType = NamespaceType.DataNew)
	@DynamicElement(factoryName = "__xml_page_maker_factory", order = 20)
	private IConfigCreator<IPageMaker> defaultPageMaker;

	/**
	 * 页面跳转接口
	 */
	@TagElement(namespaceType = NamespaceType.DataNew)
	@DynamicElement(factoryName = "__redirector_factory", order = 30)
	private IConfigCreator<IRedirector> defaultRedirector;
	/**
	 * Unlike the creators above, these two object elements set no namespace type and no order.
	 */
	@ObjectElement
	private ReadSettings readSettings;
	@ObjectElement
	private WriteSettings writeSettings;

	/**
	 * 请求报文对象创建接口
	 */
	public final IConfigCreator<IPostObjectCreator> getDefaultPostObjectCreator() {
		// Returns the configured IConfigCreator itself, not an IPostObjectCreator instance.
		return this.defaultPostObjectCreator;
	}

	/**
	 * 页面创建接口
	 */
	public final IConfigCreator<IPageMaker> getDefaultPageMaker() {
		return this.defaultPageMaker;
	}

	/**
	 * 页面跳转接口
	 */
	public final IConfigCreator<IRedirector> getDefaultRedirector() {
		return this.defaultRedirector;
	}

	/**
	 * Returns the field as stored, null until it is filled.
	 */
	public final ReadSettings getReadSettings() {
		return readSettings;
	}

	public final WriteSettings getWriteSettings() {
		return writeSettings;
	}
}
