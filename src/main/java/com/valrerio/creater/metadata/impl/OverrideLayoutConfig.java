/*
 * Carries optional layout overrides that SimpleFieldLayout.override applies: a nullable
 * FieldLayout read through NullableEnumTypeConverter and a boxed Integer unitNum. Either value can
 * be absent on its own.
 */
package com.valrerio.creater.metadata.impl;

import com.valrerio.core.sys.NullableEnumTypeConverter;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.core.sys.annotation.TypeConverter;
import com.valrerio.creater.metadata.FieldLayout;

/**
 * 覆盖字段的布局，null表示不覆盖
 */
public class OverrideLayoutConfig {
	@SimpleAttribute
	@TypeConverter(value = NullableEnumTypeConverter.class, useObjectType = true)
	private FieldLayout layout;

	@SimpleAttribute
	private Integer unitNum;

	public final FieldLayout getLayout() {
		return layout;
	}

	public final Integer getUnitNum() {
		return unitNum;
	}
}
