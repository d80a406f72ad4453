package com.valrerio.core.sys.impl;

import com.valrerio.core.sys.BaseObjectAttribute;
import com.valrerio.core.sys.BaseXmlConfigFactory;
import com.valrerio.core.sys.CustomPropertyInfo;
import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.GlobalVariable;
import com.valrerio.core.sys.ICustomReader;
import com.valrerio.core.sys.IObjectSerializer;
import com.valrerio.core.sys.IParentObject;
import com.valrerio.core.sys.IReadObjectCallback;
import com.valrerio.core.sys.ITypeConverter;
import com.valrerio.core.sys.ObjectElementAttribute;
import com.valrerio.core.sys.ObjectPropertyInfo;
import com.valrerio.core.sys.ReadSettings;
import com.valrerio.core.sys.TypeDescriptor;
import com.valrerio.core.sys.WriteSettings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The steps that the serializers share.
 */
public final class SerializerUtil {
	private SerializerUtil() {
	}

	/** Gives the value of a member to write. */
	public interface IFieldValue {
		Object getValue(Object receiver, ObjectPropertyInfo info);
	}

	private static final IFieldValue MEMBER_VALUE = new IFieldValue() {
		@Override
		public Object getValue(Object receiver, ObjectPropertyInfo info) {
			return info.getValue(receiver);
		}
	};

	/** Writes the receiver's attributes, text content and elements (in order); null values are left out. */
	public static void write(IObjectSerializer serializer, Object writer, Object receiver, String modelName,
			WriteSettings settings) {
		ObjectInfo info = ObjectInfo.create(receiver, modelName);
		// The push and the pop test the same flag. The pop sits in finally, so the context stack
		// stays balanced when a member throws.
		if (info.isContext()) {
			GlobalVariable.getObjectContext().push(receiver);
		}
		try {
			// Written in this order: attributes, then text content, then elements.
			writeElements(serializer, info.getAttributes(), writer, receiver, MEMBER_VALUE, settings);
			if (info.getContent() != null) {
				writeElements(serializer, java.util.Collections.singletonList(info.getContent()), writer, receiver,
						MEMBER_VALUE, settings);
			}
			writeElements(serializer, info.getElements(), writer, receiver, MEMBER_VALUE, settings);
		} finally {
			if (info.isContext()) {
				GlobalVariable.getObjectContext().pop();
			}
		}
	}

	/** Writes the given members, each with the value that fieldValue gives (null values left out). */
	public static void writeElements(IObjectSerializer serializer, Iterable<ObjectPropertyInfo> elements, Object writer,
			Object receiver, IFieldValue fieldValue, WriteSettings settings) {
		for (ObjectPropertyInfo item : elements) {
			Object value = fieldValue.getValue(receiver, item);
			// A null member writes nothing at all, while an empty string is still written.
			if (value != null) {
				item.getAttribute().writeObject(serializer, writer, value, settings, item, null);
			}
		}
	}

	/**
	 * Reads the member of that name: an attribute, an element, a dynamic element whose factory
	 * holds the name, or what an ICustomReader receiver takes (the name is handed on as the
	 * serializer's data). False when none takes it.
	 */
	public static boolean readProperty(IObjectSerializer serializer, Object reader, Object receiver,
			ReadSettings settings, ObjectInfo info, String name, String modelName) {
		ObjectPropertyInfo property = findProperty(info, receiver, name);
		if (property == null) {
			return false;
		}
		// The name is handed on as the last argument.
		property.getAttribute().readObject(serializer, reader, receiver, settings, property, name);
		return true;
	}

	/** The member that reads the attribute, element or json key of that name, or null. */
	public static ObjectPropertyInfo findProperty(ObjectInfo info, Object receiver, String name) {
		// Lookup order: attribute, then non-dynamic element, then dynamic element, then "Content",
		// then the custom reader. An attribute therefore hides an element of the same name.
		ObjectPropertyInfo property = info.getAttribute(name);
		if (property == null) {
			property = info.getElement(name);
		}
		if (property == null) {
			property = findDynamic(info.getDynamicElements(), name);
		}
		// A key named "Content" reaches the text content only when no attribute or element has
		// that name.
		if (property == null && "Content".equals(name)) {
			property = info.getContent();
		}
		if (property == null && receiver instanceof ICustomReader) {
			CustomPropertyInfo custom = ((ICustomReader) receiver).canRead(name);
			if (custom != null) {
				// The returned info is given the name it was asked for.
				custom.setName(name);
				property = custom;
			}
		}
		return property;
	}

	/** Of the members, the one whose element has that name (a dynamic one when its factory holds it). */
	public static ObjectPropertyInfo findChild(Iterable<ObjectPropertyInfo> members, String name) {
		List<ObjectPropertyInfo> dynamics = new ArrayList<ObjectPropertyInfo>();
		for (ObjectPropertyInfo item : members) {
			// Dynamic members are tried only after all named ones, so a named match wins even when
			// a dynamic member comes first.
			if (isDynamic(item)) {
				dynamics.add(item);
			} else if (name.equals(item.getLocalName())) {
				return item;
			}
		}
		return findDynamic(dynamics, name);
	}

	private static ObjectPropertyInfo findDynamic(Iterable<ObjectPropertyInfo> dynamics, String name) {
		for (ObjectPropertyInfo item : dynamics) {
			// The cast holds because only members whose attribute is a dynamic
			// ObjectElementAttribute are listed here.
			BaseXmlConfigFactory factory = getDynamicFactory((ObjectElementAttribute) item.getAttribute());
			if (factory.contains(name)) {
				return item;
			}
		}
		return null;
	}

	public static boolean isDynamic(ObjectPropertyInfo info) {
		return info.getAttribute() instanceof ObjectElementAttribute
				&& ((ObjectElementAttribute) info.getAttribute()).isDynamic();
	}

	/** The xml configuration factory of a dynamic element. */
	public static BaseXmlConfigFactory getDynamicFactory(ObjectElementAttribute attribute) {
		GlobalVariable global = GlobalVariable.getInstance();
		DataNewDebug.assertNotNull(global, "GlobalVariable尚未初始化，无法读写动态元素", null);
		BaseXmlConfigFactory factory = global.getFactoryManager().getConfigFactory(attribute.getFactoryName());
		DataNewDebug.assertNotNull(factory, String.format("没有注册名为%s的Xml配置插件工厂", attribute.getFactoryName()),
				null);
		return factory;
	}

	/** Tells a read object that all its members are read. */
	public static void readObjectCallBack(Object receiver) {
		if (receiver instanceof IReadObjectCallback) {
			((IReadObjectCallback) receiver).onReadObject();
		}
	}

	/** Hands an object read as a member its owner. */
	public static void setParent(Object parent, Object child) {
		if (child instanceof IParentObject) {
			((IParentObject) child).setParent(parent);
		}
	}

	/** The value of a member (of one item) from its text. */
	public static Object getPropertyObject(Object receiver, ReadSettings settings, ObjectPropertyInfo info, String value) {
		if (value == null) {
			return null;
		}
		ITypeConverter converter = info.getConverter();
		if (converter == null) {
			// A member typed Object is read as a String.
			converter = TypeDescriptor.getConverter(info.getObjectType() == Object.class ? String.class : info.getObjectType());
		}
		try {
			return converter.convertFromString(value, settings == null ? ReadSettings.DEFAULT : settings);
		} catch (RuntimeException e) {
			DataNewDebug.throwToolkitException(String.format("%s的值%s无法转换为%s：%s", info.getLocalName(), value,
					info.getObjectType().getName(), e.getMessage()), e, receiver);
			// This is reached only when throwToolkitException returns without throwing.
			return null;
		}
	}

	/** Sets a member from its text. */
	public static void setObjectValue(Object receiver, ReadSettings settings, ObjectPropertyInfo info, String value) {
		info.setValue(receiver, getPropertyObject(receiver, settings, info, value));
	}

	/** Sets a member, or adds to it when it holds several. */
	public static void addElementValue(BaseObjectAttribute<?> attribute, Object receiver, ObjectPropertyInfo info,
			Object value) {
		// Members that hold several values add to their collection. Single-valued members are set.
		addElementValue(attribute.isMultiple() ? attribute.getCollection(receiver, info) : null, receiver, info, value);
	}

	/**
	 * Adds to the member's collection, taken once for all the items read (a member that an
	 * ICustomReader does not give back makes a new one at each asking); sets the member when list is
	 * null.
	 */
	public static void addElementValue(Collection<Object> list, Object receiver, ObjectPropertyInfo info, Object value) {
		if (list == null) {
			info.setValue(receiver, value);
		} else if (value != null) {
			list.add(value);
		}
	}

	/** The text of a value (of one item) of a member. */
	public static String toString(ObjectPropertyInfo info, Object value, WriteSettings settings) {
		if (value == null) {
			return null;
		}
		ITypeConverter converter = info == null ? null : info.getConverter();
		if (converter == null) {
			// With no converter on the member, the converter of the value's runtime class is used,
			// and toString() when there is none.
			converter = TypeDescriptor.getInternalTypeConverter(value.getClass());
		}
		return converter == null ? value.toString()
				: converter.convertToString(value, settings == null ? WriteSettings.DEFAULT : settings);
	}

	/** Checks that a custom reader's or writer's object is of the type. */
	public static Object checkCustomObject(Object customObject, Class<?> type) {
		DataNewDebug.assertArgumentNull(customObject, "customObject", null);
		DataNewDebug.assertArgument(type.isInstance(customObject), "customObject",
				String.format("必须是%s类型，当前是%s", type.getName(), customObject.getClass().getName()), null);
		return customObject;
	}

	/** The members of an object (items of its collections, within tags too) that are of the type. */
	public static <T> List<T> findMembers(Object receiver, Class<T> type) {
		List<T> result = new ArrayList<T>();
		ObjectInfo info = ObjectInfo.create(receiver, null);
		for (ObjectPropertyInfo item : info.getElements()) {
			// Only one level is looked at: the value itself or the items of an Iterable. A Map is
			// not Iterable, so its entries are skipped.
			collect(item.getValue(receiver), type, result);
		}
		return result;
	}

	private static <T> void collect(Object value, Class<T> type, List<T> result) {
		if (type.isInstance(value)) {
			result.add(type.cast(value));
		} else if (value instanceof Iterable) {
			for (Object item : (Iterable<?>) value) {
				if (type.isInstance(item)) {
					result.add(type.cast(item));
				}
			}
		}
	}
}
