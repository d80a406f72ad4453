package com.valrerio.core.sys;

/**
 * Converts a value to and from its text in xml, json or a data row.
 */
public interface ITypeConverter {
	/**
	 * settings may be null; DateTimeConverter then uses its defaults.
	 */
	Object convertFromString(String text, ReadSettings settings);

	String convertToString(Object value, WriteSettings settings);
}
