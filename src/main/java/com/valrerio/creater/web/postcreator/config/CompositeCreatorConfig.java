/*
 * Configuration for choosing among several post-data readers: the repeated Item elements are bound
 * into items, and createObject wraps this config in a new CompositeCreator that copies them.
 */
package com.valrerio.creater.web.postcreator.config;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.creater.sys.IPostObjectCreator;
import com.valrerio.creater.sys.annotation.PostObjectConfig;
import com.valrerio.creater.web.postcreator.CompositeCreator;

import java.util.ArrayList;

/**
 * 复合PostObjectCreator配置，用于多个PostObjectCreator时的选择使用 <br/>
 * 
 */
@PostObjectConfig(namespaceType = NamespaceType.DataNew, createDate = "2013-01-14",
		description = "根据具体条件来选择相应配置的PostObjectCreator", author = "dev1")
public class CompositeCreatorConfig implements IConfigCreator<IPostObjectCreator> {
	/**
	 * May be null, which the CompositeCreator constructor checks for before copying.
	 */
	@ObjectElement(namespaceType = NamespaceType.DataNew, isMultiple = true, localName = "Item", objectType = CompositeCreatorItemConfig.class)
	private ArrayList<CompositeCreatorItemConfig> items;

	/**
	 * 获取具体的IPostObjectCreator项的选择条件及配置列表<br/>
	 * 
	 * @return 具体的IPostObjectCreator项的选择条件及配置列表
	 */
	public final ArrayList<CompositeCreatorItemConfig> getItems() {
		return this.items;
	}

	@Override
	public final IPostObjectCreator createObject(Object... conditions) {
		// The conditions argument is ignored; each call builds a new composite from the current
		// items.
		return new CompositeCreator(this);
	}
}
