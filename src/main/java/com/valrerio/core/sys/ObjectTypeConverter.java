package com.valrerio.core.sys;

/**
 * Base of the converters named by @TypeConverter; the text of a value is its toString unless
 * a subclass says otherwise.
 */
public abstract class ObjectTypeConverter implements ITypeConverter {
	/**
	 * Null stays null; reading text back is left to each subclass.
	 */
	@Override
	public String convertToString(Object value, WriteSettings settings) {
		return value == null ? null : value.toString();
	}
}
