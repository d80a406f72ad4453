/*
 * Carries optional extension overrides for a field: two alignments and three text values, each
 * left null when its attribute is absent.
 */
package com.valrerio.creater.metadata.impl;

import com.valrerio.core.sys.NullableEnumTypeConverter;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.core.sys.annotation.TypeConverter;
import com.valrerio.creater.metadata.Alignment;

/**
 * 覆盖字段的扩展设置，null表示不覆盖
 */
public class OverrideExtensionConfig {
	/**
	 * NullableEnumTypeConverter with useObjectType is applied here and to titleAlign, which lets
	 * an Alignment field hold null.
	 */
	@SimpleAttribute
	@TypeConverter(value = NullableEnumTypeConverter.class, useObjectType = true)
	private Alignment align;

	@SimpleAttribute
	@TypeConverter(value = NullableEnumTypeConverter.class, useObjectType = true)
	private Alignment titleAlign;

	/**
	 * The three string overrides use no converter, so an absent attribute simply leaves them null.
	 */
	@SimpleAttribute
	private String emptyTitle;

	@SimpleAttribute
	private String checkValue;

	@SimpleAttribute
	private String unCheckValue;

	public final Alignment getAlign() {
		return align;
	}

	public final Alignment getTitleAlign() {
		return titleAlign;
	}

	public final String getEmptyTitle() {
		return emptyTitle;
	}

	public final String getCheckValue() {
		return checkValue;
	}

	public final String getUnCheckValue() {
		return unCheckValue;
	}
}
