/*
 * Maps simple value types to the converters that turn their text into values and back. A static
 * block fills a shared map with converters for strings, numbers, booleans, characters, big
 * numbers, dates, time spans, xml names, locales and classes. Lookups try the map first. Next
 * comes a type's @TypeConverter annotation, whose converter is made once and cached. Enums get a
 * new converter on each call, and Date subclasses share the Date converter. A null result means
 * the type is written member by member.
 */
package com.valrerio.core.sys;

import com.valrerio.core.sys.annotation.TypeConverter;
import com.valrerio.core.xml.XName;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The built-in converters of simple types: strings, numbers, booleans, characters, enums, dates,
 * time spans, xml names and classes.
 */
public final class TypeDescriptor {
	private TypeDescriptor() {
	}

	/**
	 * A concurrent map, because getInternalTypeConverter adds annotated types to it at run time
	 * from any thread.
	 */
	private static final Map<Class<?>, ITypeConverter> CONVERTERS = new ConcurrentHashMap<Class<?>, ITypeConverter>();

	/**
	 * Trims the text and gives null for blank text. Other text goes to parse, whose exceptions
	 * pass up unchanged, so "abc" as an int throws NumberFormatException.
	 */
	private abstract static class SimpleConverter extends ObjectTypeConverter {
		@Override
		public Object convertFromString(String text, ReadSettings settings) {
			if (text == null) {
				return null;
			}
			text = text.trim();
			return text.length() == 0 ? null : parse(text);
		}

		abstract Object parse(String text);
	}

	static {
		// Strings pass through untrimmed, and empty text stays empty rather than becoming null.
		CONVERTERS.put(String.class, new ObjectTypeConverter() {
			@Override
			public Object convertFromString(String text, ReadSettings settings) {
				return text;
			}
		});
		SimpleConverter intConverter = new SimpleConverter() {
			Object parse(String text) {
				return Integer.valueOf(text);
			}
		};
		SimpleConverter longConverter = new SimpleConverter() {
			Object parse(String text) {
				return Long.valueOf(text);
			}
		};
		SimpleConverter shortConverter = new SimpleConverter() {
			Object parse(String text) {
				return Short.valueOf(text);
			}
		};
		SimpleConverter byteConverter = new SimpleConverter() {
			Object parse(String text) {
				return Byte.valueOf(text);
			}
		};
		SimpleConverter doubleConverter = new SimpleConverter() {
			Object parse(String text) {
				return Double.valueOf(text);
			}
		};
		SimpleConverter floatConverter = new SimpleConverter() {
			Object parse(String text) {
				return Float.valueOf(text);
			}
		};
		// Only "true" in any case or "1" give true; any other text, such as "yes", gives false and
		// never fails.
		SimpleConverter boolConverter = new SimpleConverter() {
			Object parse(String text) {
				return "true".equalsIgnoreCase(text) || "1".equals(text);
			}
		};
		// Takes the first character after trimming, so "ab" gives 'a'.
		SimpleConverter charConverter = new SimpleConverter() {
			Object parse(String text) {
				return text.charAt(0);
			}
		};
		// The same instance goes under the boxed and the primitive class, so int.class and
		// Integer.class both find it.
		put(intConverter, Integer.class, int.class);
		put(longConverter, Long.class, long.class);
		put(shortConverter, Short.class, short.class);
		put(byteConverter, Byte.class, byte.class);
		put(doubleConverter, Double.class, double.class);
		put(floatConverter, Float.class, float.class);
		put(boolConverter, Boolean.class, boolean.class);
		put(charConverter, Character.class, char.class);
		CONVERTERS.put(BigDecimal.class, new SimpleConverter() {
			Object parse(String text) {
				return new BigDecimal(text);
			}
		});
		CONVERTERS.put(BigInteger.class, new SimpleConverter() {
			Object parse(String text) {
				return new BigInteger(text);
			}
		});
		// Registered for Date exactly; subclasses are matched further down in
		// getInternalTypeConverter.
		CONVERTERS.put(Date.class, DateTimeConverter.Converter);
		CONVERTERS.put(TimeSpan.class, new SimpleConverter() {
			Object parse(String text) {
				return TimeSpan.parse(text);
			}
		});
		CONVERTERS.put(XName.class, new SimpleConverter() {
			Object parse(String text) {
				return XName.get(text);
			}
		});
		// "zh_CN" and "zh-CN" both split into zh and CN. Any pieces after the third are ignored.
		CONVERTERS.put(Locale.class, new SimpleConverter() {
			Object parse(String text) {
				String[] items = text.split("[-_]");
				return items.length == 1 ? new Locale(items[0])
						: items.length == 2 ? new Locale(items[0], items[1]) : new Locale(items[0], items[1], items[2]);
			}
		});
		// Loads through the thread's context class loader and initializes the class. Writing gives
		// getName, so a written class reads back to the same class.
		CONVERTERS.put(Class.class, new SimpleConverter() {
			Object parse(String text) {
				try {
					return Class.forName(text, true, Thread.currentThread().getContextClassLoader());
				} catch (ClassNotFoundException e) {
					throw new DataNewException(String.format("找不到类%s", text), e);
				}
			}

			@Override
			public String convertToString(Object value, WriteSettings settings) {
				return value == null ? null : ((Class<?>) value).getName();
			}
		});
	}

	private static void put(ITypeConverter converter, Class<?>... types) {
		for (Class<?> type : types) {
			CONVERTERS.put(type, converter);
		}
	}

	/**
	 * The built-in converter of a simple type, or null when the type is not simple (an object
	 * that is read and written member by member).
	 */
	public static ITypeConverter getInternalTypeConverter(Class<?> type) {
		if (type == null) {
			return null;
		}
		ITypeConverter converter = CONVERTERS.get(type);
		if (converter != null) {
			return converter;
		}
		// The annotated converter is built once here and cached, so later lookups take the map
		// branch above.
		TypeConverter typeConverter = type.getAnnotation(TypeConverter.class);
		if (typeConverter != null) {
			converter = createConverter(typeConverter, type);
			CONVERTERS.put(type, converter);
			return converter;
		}
		// Enum converters are not cached; each lookup makes a new one.
		if (type.isEnum()) {
			return new EnumConverter(type);
		}
		// A subclass of Date, such as java.sql.Timestamp, shares the Date converter.
		if (Date.class.isAssignableFrom(type)) {
			return DateTimeConverter.Converter;
		}
		return null;
	}

	/** The converter an {@literal @}TypeConverter names, made for the value type when it asks for it. */
	static ITypeConverter createConverter(TypeConverter typeConverter, Class<?> objectType) {
		Class<? extends ITypeConverter> type = typeConverter.value();
		try {
			// With useObjectType, the converter needs a constructor taking a Class and receives
			// the value type, so one converter class can serve several types.
			if (typeConverter.useObjectType()) {
				Constructor<? extends ITypeConverter> constructor = type.getDeclaredConstructor(Class.class);
				constructor.setAccessible(true);
				return constructor.newInstance(objectType);
			}
			return ObjectUtil.newInstance2(type);
		} catch (InvocationTargetException e) {
			// Passes on the constructor's own exception, not the reflection wrapper.
			throw new DataNewException(String.format("无法创建类型转换器%s", type.getName()), e.getCause(), null);
		} catch (ReflectiveOperationException e) {
			throw new DataNewException(String.format("无法创建类型转换器%s", type.getName()), e, null);
		}
	}

	/** As getInternalTypeConverter, failing for a type that is not simple. */
	public static ITypeConverter getConverter(Class<?> type) {
		ITypeConverter converter = getInternalTypeConverter(type);
		// Fails for a type that has no converter, and for a null type, since the lookup then gives
		// null.
		DataNewDebug.assertNotNull(converter, String.format("类型%s没有可用的类型转换器", type), null);
		return converter;
	}

	/** The constant of that name, compared exactly and then ignoring case. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	static Object parseEnum(Class<?> enumType, String text) {
		// Blank text gives null, and the text is trimmed before matching.
		if (text == null || text.trim().length() == 0) {
			return null;
		}
		text = text.trim();
		try {
			return Enum.valueOf((Class<Enum>) enumType, text);
		} catch (IllegalArgumentException e) {
			// For an enum with constant RED, "red" fails valueOf and then matches here. If
			// constants differ only in case, the first in declaration order wins.
			for (Object item : enumType.getEnumConstants()) {
				if (((Enum<?>) item).name().equalsIgnoreCase(text)) {
					return item;
				}
			}
			throw new DataNewException(String.format("%s不是枚举%s的值", text, enumType.getName()), e);
		}
	}

	/**
	 * Writes the constant's name and reads through parseEnum, so the written name reads back to
	 * the same constant.
	 */
	private static final class EnumConverter extends ObjectTypeConverter {
		private final Class<?> enumType;

		EnumConverter(Class<?> enumType) {
			this.enumType = enumType;
		}

		@Override
		public Object convertFromString(String text, ReadSettings settings) {
			return parseEnum(enumType, text);
		}

		@Override
		public String convertToString(Object value, WriteSettings settings) {
			return value == null ? null : ((Enum<?>) value).name();
		}
	}
}
