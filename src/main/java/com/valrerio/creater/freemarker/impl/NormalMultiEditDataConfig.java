/*
 * Configuration bound from the DataNew namespace. Repeated TableData elements fill tableDatas.
 * createObject builds a NormalMultiEditData, whose constructor registers the tables and their
 * fields, and then applies the inherited setFreeMarkerField to the result. The args are not used.
 */
package com.valrerio.creater.freemarker.impl;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.creater.freemarker.annotation.FreeMarkerDataConfig;

import java.util.ArrayList;

@FreeMarkerDataConfig(namespaceType = NamespaceType.DataNew, createDate = "2017-06-13", author = "DEV", description = "匹配NormalMultiEdit模板使用的数据")
public class NormalMultiEditDataConfig  extends NormalEditDataConfig {
	@ObjectElement(namespaceType = NamespaceType.DataNew, isMultiple = true, localName = "TableData", objectType = SingleTableEditData.class)
	private ArrayList<SingleTableEditData> tableDatas;

	@Override
	public Object createObject(Object... args) {
		NormalMultiEditData result = new NormalMultiEditData(this);
		this.setFreeMarkerField(result);
		return result;
	}

	/**
	 * Returns the list field itself, which NormalMultiEditData treats as absent when null.
	 */
	public final ArrayList<SingleTableEditData> getTableDatas() {
		return tableDatas;
	}
}
