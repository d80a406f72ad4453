/*
 * Maps one field value to the list of operator ids it allows.
 */
package com.valrerio.creater.right;

import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.google.common.base.Splitter;

import java.util.List;

/**
 * 字段等于value时允许的操作符(operators中以逗号或空格分隔的编号)
 */
public class FieldOperateRightItem {
	/**
	 * Splits on runs of commas or whitespace, so "Update, Delete  View" yields [Update, Delete,
	 * View].
	 */
	private static final Splitter SPLITTER = Splitter.onPattern("[,\\s]+").omitEmptyStrings().trimResults();

	@SimpleAttribute(required = true)
	private String value;

	@SimpleAttribute
	private String operators;

	public FieldOperateRightItem() {
	}

	public final String getValue() {
		return value;
	}

	public final List<String> getOperators() {
		// A null operators attribute gives an empty list, not null.
		return SPLITTER.splitToList(operators == null ? "" : operators);
	}
}
