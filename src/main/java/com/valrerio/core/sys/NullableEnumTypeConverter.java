/*
 * Converts enum constants to and from text, with empty text standing for null in both directions.
 */
package com.valrerio.core.sys;

/**
 * An enum whose empty text stands for no value (null).
 */
public class NullableEnumTypeConverter extends ObjectTypeConverter {
	private final Class<?> enumType;

	public NullableEnumTypeConverter(Class<?> enumType) {
		DataNewDebug.assertArgument(enumType != null && enumType.isEnum(), "enumType", "必须是枚举类型", this);
		this.enumType = enumType;
	}

	@Override
	public Object convertFromString(String text, ReadSettings settings) {
		// Whitespace-only text such as "  " also yields null rather than being parsed.
		if (text == null || text.trim().length() == 0) {
			return null;
		}
		return TypeDescriptor.parseEnum(enumType, text);
	}

	@Override
	public String convertToString(Object value, WriteSettings settings) {
		// Null is written as empty text, so it reads back as null.
		return value == null ? "" : ((Enum<?>) value).name();
	}
}
