/*
 * Holds the attributes shared by database source configs. They are filled from the element's
 * attributes, and DataRight is a child element built through a named factory; sources read them
 * through the IBaseDbConfig getters.
 */
package com.valrerio.creater.data.source.config;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.DynamicElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.core.sys.annotation.TagElement;
import com.valrerio.creater.right.IDataRight;

/**
 * Settings every database source config reads: Context (the database, empty for the default),
 * SupportData with its DataRight, and PageSize.
 */
public abstract class BaseDbConfig implements IBaseDbConfig {
	@SimpleAttribute
	private String context;
	@SimpleAttribute
	private boolean supportData;
	@SimpleAttribute
	private int pageSize;
	/**
	 * When this element is absent, the getter returns null, and DbListSource then creates no data
	 * right and leaves supportData off.
	 */
	@TagElement(namespaceType = NamespaceType.DataNew)
	@DynamicElement(factoryName = "__dn_xml_data_right_config_factory")
	private IConfigCreator<IDataRight> dataRight;

	protected BaseDbConfig() {
	}

	@Override
	public final String getContext() {
		return context;
	}

	@Override
	public final boolean isSupportData() {
		return supportData;
	}

	/**
	 * Unlike the other getters this one is not final, so a subclass may give its own page size.
	 */
	@Override
	public int getPageSize() {
		return pageSize;
	}

	@Override
	public final IConfigCreator<IDataRight> getDataRight() {
		return dataRight;
	}
}
