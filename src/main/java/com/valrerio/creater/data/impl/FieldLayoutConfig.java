package com.valrerio.creater.data.impl;

import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.metadata.FieldLayout;
import com.valrerio.creater.metadata.IFieldLayout;

/**
 * Where a field's control sits on an edit page: normal cells, or a line of its own.
 */
public class FieldLayoutConfig implements IFieldLayout {
	@SimpleAttribute(defaultValue = "Normal")
	private FieldLayout layout = FieldLayout.Normal;
	/**
	 * As with layout, the initializer matches the annotation default, so an unread instance spans
	 * one unit.
	 */
	@SimpleAttribute(defaultValue = "1")
	private int unitNum = 1;

	@Override
	public final FieldLayout getLayout() {
		return layout;
	}

	@Override
	public final int getUnitNum() {
		return unitNum;
	}
}
