package com.valrerio.creater.data.impl;

import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.metadata.ControlType;
import com.valrerio.creater.metadata.IFieldControl;
import com.valrerio.creater.metadata.PageStyle;

import java.util.EnumSet;

/**
 * The control of a field, its order, and the pages it shows on (all pages unless DefaultShow
 * names some, e.g. "Insert,Update,Detail").
 */
public class FieldControlConfig implements IFieldControl {
	/**
	 * The initializer repeats the annotation default, so an instance made with new, as
	 * onReadObject does, already has Text.
	 */
	@SimpleAttribute(defaultValue = "Text")
	private ControlType control = ControlType.Text;
	@SimpleAttribute
	private int order;
	@SimpleAttribute
	private String defaultShow;

	@Override
	public final ControlType getControl() {
		return control;
	}

	@Override
	public final int getOrder() {
		return order;
	}

	@Override
	public final EnumSet<PageStyle> getDefaultShow() {
		EnumSet<PageStyle> result = EnumSet.noneOf(PageStyle.class);
		// A null or blank value returns all pages; the empty result above is used only when names
		// are given.
		if (defaultShow == null || defaultShow.trim().isEmpty())
			return EnumSet.allOf(PageStyle.class);
		// Commas, bars and whitespace all separate, so "Insert | Update" works. A leading
		// separator gives an empty first item, skipped below. A name that is not a PageStyle
		// constant makes valueOf throw IllegalArgumentException.
		for (String item : defaultShow.split("[,|\\s]+")) {
			if (!item.isEmpty())
				result.add(PageStyle.valueOf(item));
		}
		return result;
	}
}
