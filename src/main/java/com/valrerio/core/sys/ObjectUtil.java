package com.valrerio.core.sys;

import com.valrerio.core.data.DbNull;
import com.valrerio.core.sys.impl.JsonObjectSerializer;
import com.valrerio.core.sys.impl.XmlObjectSerializer;
import com.valrerio.core.xml.XName;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;

/**
 * Reads and writes objects as xml and json from their annotations, creates objects, and
 * converts values.
 * <p>
 * A class is read member by member: {@literal @}SimpleAttribute fields are attributes,
 * {@literal @}SimpleElement, {@literal @}ObjectElement, {@literal @}DynamicElement and
 * {@literal @}Dictionary fields are child elements ({@literal @}TagElement wraps one more element
 * around them), the {@literal @}TextContent field is the element's text. A member's name is its
 * localName, else the field's name by its NamingRule (Pascal unless set); NamespaceType.DataNew
 * writes it with the prefix "dn:". Reading compares names without their prefix.
 */
public final class ObjectUtil {
	private ObjectUtil() {
	}

	/**
	 * Case is ignored. Anything other than Json fails unless it is Xml.
	 */
	private static IObjectSerializer getSerializer(String format) {
		if ("Json".equalsIgnoreCase(format)) {
			return JsonObjectSerializer.Instance;
		}
		DataNewDebug.assertArgument("Xml".equalsIgnoreCase(format), "format", "只支持Xml和Json", null);
		return XmlObjectSerializer.Instance;
	}

	/**
	 * Settings given by the caller win, then the application's, then DEFAULT.
	 */
	private static ReadSettings readSettings(ReadSettings settings) {
		if (settings != null) {
			return settings;
		}
		BaseAppSetting app = BaseAppSetting.getInstance();
		return app != null && app.getReadSettings() != null ? app.getReadSettings() : ReadSettings.DEFAULT;
	}

	private static WriteSettings writeSettings(WriteSettings settings) {
		if (settings != null) {
			return settings;
		}
		BaseAppSetting app = BaseAppSetting.getInstance();
		return app != null && app.getWriteSettings() != null ? app.getWriteSettings() : WriteSettings.DEFAULT;
	}

	/** Reads the object from a stream in the format "Xml" or "Json". */
	public static void readFromStream(Object receiver, String format, String modelName, InputStream stream,
			ReadSettings settings, XName root) {
		DataNewDebug.assertArgumentNull(receiver, "receiver", null);
		IObjectSerializer serializer = getSerializer(format);
		settings = readSettings(settings);
		Object reader = serializer.createReader(stream, settings);
		// The reader must reach the root element before read runs; if it does not, the read fails
		// here.
		DataNewDebug.assertCondition(serializer.readToRoot(reader, root), "没有找到根节点", null);
		serializer.read(reader, receiver, modelName, settings, root);
	}

	private static void readFromString(Object receiver, String format, String text, ReadSettings settings, XName root) {
		DataNewDebug.assertArgumentNull(receiver, "receiver", null);
		IObjectSerializer serializer = getSerializer(format);
		settings = readSettings(settings);
		Object reader = serializer.createReader(text, settings);
		DataNewDebug.assertCondition(serializer.readToRoot(reader, root), "没有找到根节点", null);
		// Unlike readFromStream, no model name is passed.
		serializer.read(reader, receiver, null, settings, root);
	}

	/** Writes the object in the format "Xml" or "Json" and gives the text. */
	private static String writeToString(Object value, String format, WriteSettings settings, XName root) {
		// A null object gives null, not an empty document.
		if (value == null) {
			return null;
		}
		IObjectSerializer serializer = getSerializer(format);
		settings = writeSettings(settings);
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		Object writer = serializer.createWriter(stream, settings);
		try {
			serializer.write(writer, value, null, settings, root);
		} finally {
			// The writer is closed even when writing fails, and always before the bytes are
			// decoded below.
			closeObject(writer);
		}
		try {
			// Decoded with the same charset the settings gave the writer.
			return stream.toString(settings.getCharSet().name());
		} catch (UnsupportedEncodingException e) {
			throw new DataNewException(e.getMessage(), e, null);
		}
	}

	public static void readXml(Object receiver, String xml) {
		readFromString(receiver, "Xml", xml, null, null);
	}

	public static void readXml(Object receiver, String xml, ReadSettings settings, XName root) {
		readFromString(receiver, "Xml", xml, settings, root);
	}

	public static void readXml(Object receiver, InputStream stream) {
		readFromStream(receiver, "Xml", null, stream, null, null);
	}

	public static void readXmlFromFile(Object receiver, File file) {
		DataNewDebug.assertArgumentNull(file, "file", null);
		InputStream stream = PathUtil.getStream(file.getPath());
		try {
			readFromStream(receiver, "Xml", null, stream, null, null);
		} finally {
			// The file stream is closed whether or not reading succeeds.
			closeObject(stream);
		}
	}

	/** The object as xml under the root element dn:DataNew. */
	public static String writeXml(Object value) {
		return writeToString(value, "Xml", null, null);
	}

	/** The object as xml; null for a null object. */
	public static String writeXml(Object value, WriteSettings settings, XName root) {
		return writeToString(value, "Xml", settings, root);
	}

	public static void readJson(Object receiver, String json) {
		readFromString(receiver, "Json", json, null, null);
	}

	public static void readJson(Object receiver, InputStream stream) {
		readFromStream(receiver, "Json", null, stream, null, null);
	}

	public static String writeJson(Object value) {
		return writeToString(value, "Json", null, null);
	}

	public static String writeJson(Object value, WriteSettings settings) {
		return writeToString(value, "Json", settings, null);
	}

	/**
	 * Reads an xml element as the configuration class registered in the named xml configuration
	 * factory under the element's name.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T readXmlFromFactory(String xml, String factoryName) {
		DataNewDebug.assertArgumentNullOrEmpty(xml, "xml", null);
		GlobalVariable global = GlobalVariable.getInstance();
		DataNewDebug.assertNotNull(global, "GlobalVariable尚未初始化", null);
		BaseXmlConfigFactory factory = global.getFactoryManager().getConfigFactory(factoryName);
		DataNewDebug.assertNotNull(factory, String.format("没有注册名为%s的Xml配置插件工厂", factoryName), null);
		IObjectSerializer serializer = XmlObjectSerializer.Instance;
		ReadSettings settings = readSettings(null);
		Object reader = serializer.createReader(xml, settings);
		// Registered names carry no prefix, so "dn:Foo" is looked up as "Foo".
		String regName = ((org.w3c.dom.Element) reader).getNodeName().replaceFirst("^[^:]*:", "");
		Class<?> type = factory.getConfigType(regName);
		DataNewDebug.assertNotNull(type, String.format("插件工厂%s中没有注册名为%s的配置", factoryName, regName), null);
		BasePlugInAttribute attribute = factory.getConfigAttribute(regName);
		// A registration with useConstructor allows a non-public constructor (newInstance2);
		// otherwise newInstance is used.
		Object result = attribute instanceof BaseObjectElementAttribute && ((BaseObjectElementAttribute) attribute).isUseConstructor()
				? newInstance2(type) : newInstance(type);
		serializer.read(reader, result, null, settings, null);
		return (T) result;
	}

	/** Reads the configuration from the factory (readXmlFromFactory) and creates its object. */
	public static Object createFromXmlFactory(String xml, String factoryName, Object... args) {
		Object config = readXmlFromFactory(xml, factoryName);
		// readXmlFromFactory always returns an object, so only its type is checked.
		DataNewDebug.assertCondition(config instanceof IConfigCreator,
				String.format("%s不是IConfigCreator", config.getClass().getName()), null);
		return ((IConfigCreator<?>) config).createObject(args);
	}

	/** The first argument of the type, or null. */
	@SuppressWarnings("unchecked")
	public static <T> T queryObject(Class<T> type, Object[] args) {
		DataNewDebug.assertArgumentNull(type, "type", null);
		// Null args give null; among several matches the first in order wins.
		if (args != null) {
			for (Object item : args) {
				if (type.isInstance(item)) {
					return (T) item;
				}
			}
		}
		return null;
	}

	/** The first argument of the type; fails when there is none. */
	public static <T> T confirmQueryObject(Object caller, Class<T> type, Object[] args) {
		T result = queryObject(type, args);
		DataNewDebug.assertNotNull(result, String.format("参数中缺少%s类型的对象", type.getName()), caller);
		return result;
	}

	/** A new object made by the class's no-argument constructor (which must be public). */
	public static <T> T newInstance(Class<T> type) {
		DataNewDebug.assertArgumentNull(type, "type", null);
		// A non-public class or constructor, or a missing no-argument constructor, goes to
		// newInstance2. There create reports the missing constructor.
		if (!Modifier.isPublic(type.getModifiers()) || isNotPublicConstructor(type)) {
			return newInstance2(type);
		}
		return create(type);
	}

	private static boolean isNotPublicConstructor(Class<?> type) {
		try {
			return !Modifier.isPublic(type.getDeclaredConstructor().getModifiers());
		} catch (NoSuchMethodException e) {
			// A missing no-argument constructor counts as not public.
			return true;
		}
	}

	/** A new object made by the class's no-argument constructor of any visibility. */
	public static <T> T newInstance2(Class<T> type) {
		DataNewDebug.assertArgumentNull(type, "type", null);
		return create(type);
	}

	private static <T> T create(Class<T> type) {
		try {
			Constructor<T> constructor = type.getDeclaredConstructor();
			// Lets non-public constructors run.
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (InvocationTargetException e) {
			// Unchecked exceptions from the constructor pass through as they are; checked ones are
			// wrapped.
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			throw new DataNewException(String.format("创建%s失败", type.getName()), cause, null);
		} catch (NoSuchMethodException e) {
			throw new DataNewException(String.format("类%s没有无参构造函数", type.getName()), e, null);
		} catch (ReflectiveOperationException e) {
			throw new DataNewException(String.format("创建%s失败", type.getName()), e, null);
		}
	}

	/**
	 * The value as the type: null and DbNull give null (the zero value for a primitive type),
	 * numbers are converted, text is parsed.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T value(Object obj, Class<T> type) {
		DataNewDebug.assertArgumentNull(type, "type", null);
		// Compared as the boxed type, so int.class accepts an Integer.
		Class<?> boxed = box(type);
		if (obj == null || obj == DbNull.value) {
			// For null or DbNull, int gives 0, boolean false, char '\0', and any reference type
			// null.
			return type.isPrimitive() ? (T) zero(type) : null;
		}
		// A value already of the type is returned unchanged.
		if (boxed.isInstance(obj)) {
			return (T) obj;
		}
		if (type == String.class) {
			return (T) toString(obj);
		}
		// Converted through Number's methods, which truncate and wrap: 3.9 to int gives 3, 300 to
		// byte gives 44.
		if (obj instanceof Number && Number.class.isAssignableFrom(boxed)) {
			Number number = (Number) obj;
			if (boxed == Integer.class) {
				return (T) Integer.valueOf(number.intValue());
			} else if (boxed == Long.class) {
				return (T) Long.valueOf(number.longValue());
			} else if (boxed == Double.class) {
				return (T) Double.valueOf(number.doubleValue());
			} else if (boxed == Float.class) {
				return (T) Float.valueOf(number.floatValue());
			} else if (boxed == Short.class) {
				return (T) Short.valueOf(number.shortValue());
			} else if (boxed == Byte.class) {
				return (T) Byte.valueOf(number.byteValue());
			}
		}
		// Converted through intValue: 2 gives true, 0 and 0.5 give false.
		if (obj instanceof Number && boxed == Boolean.class) {
			return (T) Boolean.valueOf(((Number) obj).intValue() != 0);
		}
		// Everything else is parsed from its text by the type's converter, e.g. "12" to int.
		Object result = TypeDescriptor.getConverter(type).convertFromString(obj.toString(), readSettings(null));
		// A primitive never gets null; a failed parse that yields null gives zero.
		return result == null && type.isPrimitive() ? (T) zero(type) : (T) result;
	}

	/** As value, giving the default for null. */
	public static <T> T value(Object obj, Class<T> type, T defaultValue) {
		// Unlike value(obj, type), empty text also gives the default.
		if (obj == null || obj == DbNull.value || "".equals(obj)) {
			return defaultValue;
		}
		T result = value(obj, type);
		return result == null ? defaultValue : result;
	}

	/** As value, giving the default for null or empty text. */
	public static Object getDefaultValue(Object obj, Class<?> type, Object defaultValue) {
		if (obj == null || obj == DbNull.value || "".equals(obj)) {
			return defaultValue;
		}
		Object result = value(obj, type);
		return result == null ? defaultValue : result;
	}

	/**
	 * Parses text as the type, with the converter given or the type's own; null or empty text
	 * gives the default value.
	 */
	public static Object getValue(ITypeConverter converter, Class<?> type, String text, Object defaultValue,
			ReadSettings settings) {
		if (text == null || text.length() == 0) {
			return defaultValue;
		}
		// A converter passed in takes precedence over the type's own.
		if (converter == null) {
			converter = TypeDescriptor.getConverter(type);
		}
		Object result = converter.convertFromString(text, readSettings(settings));
		return result == null ? defaultValue : result;
	}

	private static Class<?> box(Class<?> type) {
		if (!type.isPrimitive()) {
			return type;
		}
		if (type == int.class) {
			return Integer.class;
		} else if (type == long.class) {
			return Long.class;
		} else if (type == boolean.class) {
			return Boolean.class;
		} else if (type == double.class) {
			return Double.class;
		} else if (type == float.class) {
			return Float.class;
		} else if (type == short.class) {
			return Short.class;
		} else if (type == byte.class) {
			return Byte.class;
		}
		// Apart from void, the only primitive left is char.
		return Character.class;
	}

	private static Object zero(Class<?> type) {
		if (type == boolean.class) {
			return Boolean.FALSE;
		}
		if (type == char.class) {
			return Character.valueOf('\0');
		}
		// Goes through the number branch of value: long gives 0L, double 0.0.
		return value(0, box(type));
	}

	/** The text of a value by its type's converter; null and DbNull give null. */
	public static String toString(Object value) {
		return toString(value, null);
	}

	public static String toString(Object value, WriteSettings settings) {
		if (value == null || value == DbNull.value) {
			return null;
		}
		ITypeConverter converter = TypeDescriptor.getInternalTypeConverter(value.getClass());
		// A type without a converter falls back to its toString.
		return converter == null ? value.toString() : converter.convertToString(value, writeSettings(settings));
	}

	/** Closes a reader, writer or stream (what is Closeable); failures are ignored. */
	public static void closeObject(Object value) {
		if (value instanceof Closeable) {
			try {
				((Closeable) value).close();
			} catch (IOException e) {
				// nothing can be done about a failed close
			}
		}
	}

	/** The members of the object (items of its collections) of the type. */
	static <T> java.util.List<T> findMembers(Object receiver, Class<T> type) {
		return com.valrerio.core.sys.impl.SerializerUtil.findMembers(receiver, type);
	}
}
