/*
 * Configuration for mobile edit pages, registered as a FreeMarker data config in the DataNew
 * namespace. It holds the save button caption, the form action, the insert and edit title formats
 * and a buttons output element. createObject passes this config to a new MobileEditData, then
 * copies the shared fields and outputs through setFreeMarkerField.
 */
package com.valrerio.creater.freemarker.impl;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.freemarker.FreeMarkerOutputData;
import com.valrerio.creater.freemarker.MobileEditData;
import com.valrerio.creater.freemarker.annotation.FreeMarkerDataConfig;

@FreeMarkerDataConfig(namespaceType = NamespaceType.DataNew, createDate = "2016-12-26", author = "DevA", description = "匹配MobileEdit、MobileObjectEdit和MobileMultiEdit模板使用的数据")
public class MobileEditDataConfig extends BasePageDataConfig{

	@SimpleAttribute(defaultValue = "保存")
	protected String saveButtonCaption;

	/**
	 * The form action defaults to "." when the attribute is absent.
	 */
	@SimpleAttribute(defaultValue = ".")
	protected String formAction;

	/**
	 * The insert and edit formats each carry one %s placeholder in their defaults.
	 */
	@SimpleAttribute(defaultValue = "新建%s")
	protected String insertFormat;

	@SimpleAttribute(defaultValue = "修改%s")
	protected String editFormat;

	@ObjectElement(namespaceType = NamespaceType.DataNew, useConstructor = true)
	protected FreeMarkerOutputData buttons;

	public final String getSaveButtonCaption() {
		return saveButtonCaption;
	}

	public final String getFormAction() {
		return formAction;
	}

	public final String getInsertFormat() {
		return insertFormat;
	}

	public final String getEditFormat() {
		return editFormat;
	}

	public final FreeMarkerOutputData getButtons() {
		return buttons;
	}

	@Override
	public Object createObject(Object... objects) {
		// The objects arguments are ignored; the result depends only on this config's values.
		MobileEditData result = new MobileEditData(this);
		setFreeMarkerField(result);
		return result;
	}
}
