/*
 * Holds the optional per-field overrides read from configuration. Simple attributes cover
 * emptiness, order, control type and placeholder, and nested elements cover display name, hint,
 * code table, easy search, layout, list detail, edit and extension settings. Every getter returns
 * its field unchanged and no setters are declared here, so any value the configuration never
 * assigned reads as null.
 */
package com.valrerio.creater.metadata;

import com.valrerio.core.data.MultiLanguageText;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.NullableEnumTypeConverter;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.core.sys.annotation.TypeConverter;
import com.valrerio.creater.data.HintData;
import com.valrerio.creater.data.impl.DecoderConfigItem;
import com.valrerio.creater.metadata.impl.BaseFieldConfig;
import com.valrerio.creater.metadata.impl.OverrideEditConfig;
import com.valrerio.creater.metadata.impl.OverrideExtensionConfig;
import com.valrerio.creater.metadata.impl.OverrideLayoutConfig;
import com.valrerio.creater.metadata.impl.OverrideListDetailConfig;

public class OverrideFieldConfig extends BaseFieldConfig {
	/**
	 * This is a boxed Boolean, so a null value throws NullPointerException if a caller unboxes it,
	 * as in a plain if test.
	 */
	@SimpleAttribute
	private Boolean isEmpty;

	public final Boolean isEmpty() {
		return isEmpty;
	}

	/**
	 * Integer rather than int, so null stays distinct from an explicit 0.
	 */
	@SimpleAttribute
	private Integer order;

	public final Integer getOrder() {
		return order;
	}

	/**
	 * As an enum field it can hold null like the boxed ones, and its text is converted through
	 * NullableEnumTypeConverter.
	 */
	@SimpleAttribute
	@TypeConverter(value = NullableEnumTypeConverter.class, useObjectType = true)
	private ControlType control;

	public final ControlType getControl() {
		return control;
	}

	@SimpleAttribute
	private Boolean placeHolder;

	public final Boolean getPlaceHolder() {
		return placeHolder;
	}

	@ObjectElement(namespaceType = NamespaceType.DataNew)
	private MultiLanguageText displayName;

	public final MultiLanguageText getDisplayName() {
		return displayName;
	}

	@ObjectElement(namespaceType = NamespaceType.DataNew)
	private HintData hint;

	public final HintData getHint() {
		return hint;
	}

	/**
	 * codeTable and easySearch share the DecoderConfigItem type but are separate elements and may
	 * be set independently.
	 */
	@ObjectElement(namespaceType = NamespaceType.DataNew)
	private DecoderConfigItem codeTable;

	public final DecoderConfigItem getCodeTable() {
		return codeTable;
	}

	@ObjectElement(namespaceType = NamespaceType.DataNew)
	private DecoderConfigItem easySearch;

	public final DecoderConfigItem getEasySearch() {
		return easySearch;
	}

	@ObjectElement(namespaceType = NamespaceType.DataNew)
	private OverrideLayoutConfig layout;

	public final OverrideLayoutConfig getLayout() {
		return layout;
	}

	@ObjectElement(namespaceType = NamespaceType.DataNew)
	private OverrideListDetailConfig listDetail;

	public final OverrideListDetailConfig getListDetail() {
		return listDetail;
	}

	@ObjectElement(namespaceType = NamespaceType.DataNew)
	private OverrideEditConfig edit;

	public final OverrideEditConfig getEdit() {
		return edit;
	}

	@ObjectElement(namespaceType = NamespaceType.DataNew)
	private OverrideExtensionConfig extension;

	public final OverrideExtensionConfig getExtension() {
		return extension;
	}
}
