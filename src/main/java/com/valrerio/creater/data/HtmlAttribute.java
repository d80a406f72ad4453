package com.valrerio.creater.data;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.IRegName;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.sys.StringUtil;

/**
 * One attribute of an HTML tag; two attributes are equal when their names are.
 */
public class HtmlAttribute implements IRegName {
	@SimpleAttribute(required = true)
	private String name;
	@SimpleAttribute
	private Object value;

	/**
	 * For reading an attribute from XML.
	 */
	protected HtmlAttribute() {
	}

	public HtmlAttribute(String name) {
		this(name, null);
	}

	public HtmlAttribute(String name, Object value) {
		// Rejects a null or empty name, since the name alone identifies the attribute.
		DataNewDebug.assertArgumentNullOrEmpty(name, "name", null);
		this.name = name;
		this.value = value;
	}

	public final String getName() {
		return name;
	}

	@Override
	public String getRegName() {
		return name;
	}

	public final Object getValue() {
		return value;
	}

	public final void setValue(Object value) {
		this.value = value;
	}

	/**
	 * name="value" with the value escaped, or the bare name when there is no value. The names are
	 * written as given, so both forms are the same.
	 */
	public String toString(boolean useHappyName) {
		// A null value gives the bare name, as for a flag attribute such as disabled.
		if (value == null)
			return name;
		return String.format("%s=\"%s\"", name, StringUtil.escapeHtmlAttribute(value.toString()));
	}

	@Override
	public String toString() {
		return toString(false);
	}

	@Override
	public boolean equals(Object obj) {
		// Only the name counts, so a changed value does not affect equality or hashing; names
		// compare case-sensitively.
		return obj instanceof HtmlAttribute && name.equals(((HtmlAttribute) obj).name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}
}
