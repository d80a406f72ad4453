/*
 * Plain value and name pair; getItem exposes the two fields under the column names Value and Name
 * and returns null for any other name.
 */
package com.valrerio.creater.decoder;

import com.valrerio.core.sys.annotation.SimpleAttribute;

/**
 * 简单的代码项，只有代码值和显示名称
 */
public class CodeItem implements IDecoderItem {
	@SimpleAttribute
	private String value;

	@SimpleAttribute
	private String name;

	public CodeItem() {
	}

	public CodeItem(String value, String name) {
		this.value = value;
		this.name = name;
	}

	@Override
	public final String getValue() {
		return value;
	}

	@Override
	public final String getName() {
		return name;
	}

	@Override
	public String getItem(String name) {
		if ("Value".equals(name)) {
			return value;
		}
		if ("Name".equals(name)) {
			return this.name;
		}
		return null;
	}

	@Override
	public String toString() {
		// Shows the display name, which may be null.
		return name;
	}
}
