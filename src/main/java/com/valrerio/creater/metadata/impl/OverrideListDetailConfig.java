/*
 * Carries optional list and detail-page overrides for a field: list width, search method, and span
 * and text-head flags as boxed attributes, plus separate list and detail display elements. Boxed
 * types and the nullable enum converter keep every unset value null.
 */
package com.valrerio.creater.metadata.impl;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.NullableEnumTypeConverter;
import com.valrerio.core.sys.annotation.DynamicElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.core.sys.annotation.TagElement;
import com.valrerio.core.sys.annotation.TypeConverter;
import com.valrerio.creater.data.IDisplay;
import com.valrerio.creater.metadata.FieldSearchMethod;

/**
 * 覆盖字段的列表、详细页设置，null表示不覆盖
 */
public class OverrideListDetailConfig {
	/**
	 * Boxed, so an absent width stays null rather than becoming 0.
	 */
	@SimpleAttribute
	private Integer listWidth;

	@SimpleAttribute
	@TypeConverter(value = NullableEnumTypeConverter.class, useObjectType = true)
	private FieldSearchMethod search;

	@SimpleAttribute
	private Boolean span;

	@SimpleAttribute
	private Boolean textHead;

	/**
	 * Both display elements are read as DataNew-namespace tags and created through the same
	 * display config factory that OverrideEditConfig uses.
	 */
	@TagElement(namespaceType = NamespaceType.DataNew)
	@DynamicElement(factoryName = "__dn_xml_core_display_config_factory")
	private IConfigCreator<IDisplay> listDisplay;

	@TagElement(namespaceType = NamespaceType.DataNew)
	@DynamicElement(factoryName = "__dn_xml_core_display_config_factory")
	private IConfigCreator<IDisplay> detailDisplay;

	public final Integer getListWidth() {
		return listWidth;
	}

	public final FieldSearchMethod getSearch() {
		return search;
	}

	public final Boolean getSpan() {
		return span;
	}

	public final Boolean getTextHead() {
		return textHead;
	}

	public final IConfigCreator<IDisplay> getListDisplay() {
		return listDisplay;
	}

	public final IConfigCreator<IDisplay> getDetailDisplay() {
		return detailDisplay;
	}
}
