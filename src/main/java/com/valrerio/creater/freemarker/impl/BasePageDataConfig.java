/*
 * Base for page data configurations that are filled from elements in the DataNew namespace and
 * then turned into page data by createObject. Each subclass builds its own BasePageData and passes
 * it to setFreeMarkerField, which copies the configured display fields and the header, main and
 * footer outputs onto it. The four protected fields are the shared state. Their annotations
 * describe how they are read, and the protected setters let subclasses assign them in code.
 */
package com.valrerio.creater.freemarker.impl;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.creater.freemarker.BasePageData;
import com.valrerio.creater.freemarker.FreeMarkerField;
import com.valrerio.creater.freemarker.FreeMarkerOutputData;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePageDataConfig implements IConfigCreator<Object> {

	/**
	 * 初始化 BasePageDataConfig 类的新实例。
	 */
	protected BasePageDataConfig() {
	}

	@Override
	public abstract Object createObject(Object... objects);

	/**
	 * When the field list is null, no display fields are added. Header, footer and main are still
	 * copied even when null, so they overwrite whatever the data held before.
	 */
	protected final void setFreeMarkerField(BasePageData data) {
		if (freemakerFields != null) {
			for (FreeMarkerField item : freemakerFields) {
				data.addDisplayField(item);
			}
		}
		data.setHeader(header);
		data.setFooter(footer);
		data.setMain(main);
	}

	
	/**
	 * Returns the stored list itself, so changes made through it affect later setFreeMarkerField
	 * calls.
	 */
	public final List<FreeMarkerField> getFreeMarkerFields() {
		return freemakerFields;
	}
	
	public final FreeMarkerOutputData getHeader() {
		return header;
	}

	public final FreeMarkerOutputData getMain() {
		return main;
	}

	public final FreeMarkerOutputData getFooter() {
		return footer;
	}
	
	/**
	 * Repeated FreeMarkerField elements are collected into an ArrayList, and each one is built
	 * through its constructor.
	 */
	@ObjectElement(namespaceType = NamespaceType.DataNew, isMultiple = true, localName = "FreeMarkerField", useConstructor = true, objectType = FreeMarkerField.class, collectionType = ArrayList.class)
	protected List<FreeMarkerField> freemakerFields;
	@ObjectElement(namespaceType = NamespaceType.DataNew, useConstructor = true)
	protected FreeMarkerOutputData header;
	@ObjectElement(namespaceType = NamespaceType.DataNew, useConstructor = true)
	protected FreeMarkerOutputData main;
	@ObjectElement(namespaceType = NamespaceType.DataNew, useConstructor = true)
	protected FreeMarkerOutputData footer;

	protected final void setFreeMarkerFields(List<FreeMarkerField> freemakerFields) {
		this.freemakerFields = freemakerFields;
	}

	protected final void setHeader(FreeMarkerOutputData header) {
		this.header = header;
	}

	protected final void setMain(FreeMarkerOutputData main) {
		this.main = main;
	}

	protected final void setFooter(FreeMarkerOutputData footer) {
		this.footer = footer;
	}


}
