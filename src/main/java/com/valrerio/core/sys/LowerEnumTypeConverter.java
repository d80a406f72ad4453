package com.valrerio.core.sys;

/**
 * Writes an enum constant in lower case and reads it back whatever its case.
 */
public class LowerEnumTypeConverter extends ObjectTypeConverter {
	private final Class<?> enumType;

	public LowerEnumTypeConverter(Class<?> enumType) {
		// Throws IllegalArgumentException for null or a non-enum type.
		DataNewDebug.assertArgument(enumType != null && enumType.isEnum(), "enumType", "必须是枚举类型", this);
		this.enumType = enumType;
	}

	@Override
	public Object convertFromString(String text, ReadSettings settings) {
		return TypeDescriptor.parseEnum(enumType, text);
	}

	@Override
	public String convertToString(Object value, WriteSettings settings) {
		// Writes name() lower-cased, e.g. Pascal as "pascal"; null stays null.
		return value == null ? null : ((Enum<?>) value).name().toLowerCase();
	}
}
