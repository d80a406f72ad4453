package com.valrerio.creater.right.impl;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.right.FieldOperateRightItem;
import com.valrerio.creater.right.IOperateRight;
import com.google.common.base.Splitter;

import java.util.ArrayList;
import java.util.List;

/**
 * 按字段值决定操作权限的配置基类：fieldName为字段昵称，Item给出各值允许的操作符，empty为没有记录时允许的操作符
 */
public abstract class FieldOperateRightConfig implements IConfigCreator<IOperateRight> {
	@SimpleAttribute(required = true)
	private String fieldName;

	@SimpleAttribute
	private String empty;

	@ObjectElement(namespaceType = NamespaceType.DataNew, isMultiple = true, localName = "Item", objectType = FieldOperateRightItem.class)
	private ArrayList<FieldOperateRightItem> items;

	protected FieldOperateRightConfig() {
	}

	public final String getFieldName() {
		return fieldName;
	}

	/**
	 * Splits on any run of commas or whitespace and drops empty pieces, so "Insert, Update
	 * Delete" gives three operators. A null or blank value gives a zero-length array, never null.
	 */
	public final String[] getEmpty() {
		List<String> list = Splitter.onPattern("[,\\s]+").omitEmptyStrings().trimResults().splitToList(empty == null ? "" : empty);
		return list.toArray(new String[0]);
	}

	/**
	 * Returns the list field itself, not a copy.
	 */
	public final ArrayList<FieldOperateRightItem> getItems() {
		return items;
	}
}
