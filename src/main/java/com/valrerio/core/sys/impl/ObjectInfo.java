/*
 * Reflects over a class and its base classes to sort annotated instance fields into attribute,
 * text-content and element members, and caches one result per class and model name. create looks
 * up or builds the entry. The constructor walks the class chain base-first and hands each
 * non-static field to addField, which picks the member kind from the field's annotations.
 * Serializers then read attributes by local name, element members through the ordered groups of
 * ObjectElementInfo, and dynamic members separately, so that they can be matched by factory
 * registration.
 */
package com.valrerio.core.sys.impl;

import com.valrerio.core.sys.BaseObjectAttribute;
import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.DictionaryAttribute;
import com.valrerio.core.sys.ObjectDictionaryAttribute;
import com.valrerio.core.sys.ObjectElementAttribute;
import com.valrerio.core.sys.ObjectPropertyInfo;
import com.valrerio.core.sys.SimpleAttributeAttribute;
import com.valrerio.core.sys.SimpleElementAttribute;
import com.valrerio.core.sys.TagElementAttribute;
import com.valrerio.core.sys.TextContentAttribute;
import com.valrerio.core.sys.TypeDescriptor;
import com.valrerio.core.sys.annotation.Dictionary;
import com.valrerio.core.sys.annotation.DynamicElement;
import com.valrerio.core.sys.annotation.ObjectContext;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.core.sys.annotation.SimpleElement;
import com.valrerio.core.sys.annotation.TagElement;
import com.valrerio.core.sys.annotation.TextContent;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The annotated members of a class (its own and its base classes'): attributes, text content
 * and elements. A field with {@literal @}TagElement and an element annotation is one tag
 * member whose child element is the field's element.
 */
public final class ObjectInfo {
	/**
	 * The key is the class name, plus "#" and the model name when one is given; for example p.A
	 * under model "m" is "p.A#m". One class read under two models therefore gets two entries.
	 */
	private static final Map<String, ObjectInfo> CACHE = new ConcurrentHashMap<String, ObjectInfo>();

	private final Class<?> objectType;
	private final String modelName;
	private final boolean context;
	private final Map<String, ObjectPropertyInfo> attributes = new LinkedHashMap<String, ObjectPropertyInfo>();
	private final ObjectElementInfo elements = new ObjectElementInfo();
	private final List<ObjectPropertyInfo> dynamicElements = new ArrayList<ObjectPropertyInfo>();
	private ObjectPropertyInfo content;

	private ObjectInfo(Class<?> objectType, String modelName) {
		this.objectType = objectType;
		this.modelName = modelName;
		this.context = objectType.isAnnotationPresent(ObjectContext.class);
		List<Class<?>> types = new ArrayList<Class<?>>();
		// Collects from the given class upward and stops before Object. The reverse then puts
		// base-class fields first, each class's fields in the order getDeclaredFields returns
		// them.
		for (Class<?> type = objectType; type != null && type != Object.class; type = type.getSuperclass()) {
			types.add(type);
		}
		Collections.reverse(types);
		for (Class<?> type : types) {
			for (Field field : type.getDeclaredFields()) {
				if (!Modifier.isStatic(field.getModifiers())) {
					addField(field);
				}
			}
		}
	}

	/** The members of the object's class (or of the class itself when a Class is given). */
	public static ObjectInfo create(Object value, String modelName) {
		DataNewDebug.assertArgumentNull(value, "value", null);
		// A Class argument is described itself rather than java.lang.Class.
		Class<?> type = value instanceof Class ? (Class<?>) value : value.getClass();
		String key = modelName == null ? type.getName() : type.getName() + "#" + modelName;
		ObjectInfo result = CACHE.get(key);
		// When two callers miss at the same time, each builds an ObjectInfo and the later put
		// replaces the earlier one. Both describe the same fields.
		if (result == null) {
			result = new ObjectInfo(type, modelName);
			CACHE.put(key, result);
		}
		return result;
	}

	private void addField(Field field) {
		SimpleAttribute simpleAttribute = field.getAnnotation(SimpleAttribute.class);
		// SimpleAttribute takes precedence over TextContent, which takes precedence over the
		// element annotations. A field carrying several of them becomes only the first kind.
		if (simpleAttribute != null) {
			ObjectPropertyInfo info = new ObjectPropertyInfo(field, new SimpleAttributeAttribute(simpleAttribute), modelName);
			// Entries are keyed by local name, so a later field with the same attribute name
			// replaces the earlier member but keeps its position in iteration.
			attributes.put(info.getLocalName(), info);
			return;
		}
		TextContent textContent = field.getAnnotation(TextContent.class);
		if (textContent != null) {
			// Only one text content member is kept; a later annotated field, such as one in a
			// subclass, replaces the earlier one.
			content = new ObjectPropertyInfo(field, new TextContentAttribute(textContent), modelName);
			return;
		}
		BaseObjectAttribute<?> attribute = createElementAttribute(field);
		if (attribute == null) {
			return;
		}
		ObjectPropertyInfo info = new ObjectPropertyInfo(field, attribute, modelName);
		// With TagElement, the element member becomes the only child of a new tag member built on
		// the same field, and only the tag member is listed. A dynamic member inside a tag is
		// therefore not in dynamicElements.
		TagElement tag = field.getAnnotation(TagElement.class);
		if (tag != null) {
			TagElementAttribute tagAttribute = new TagElementAttribute(tag);
			tagAttribute.getChildElements().add(info);
			info = new ObjectPropertyInfo(field, tagAttribute, modelName);
		} else if (attribute instanceof ObjectElementAttribute && ((ObjectElementAttribute) attribute).isDynamic()) {
			// A dynamic member outside a tag is kept in both lists. The element list lets
			// required-element checks see it, and findDynamic matches it by factory registration.
			dynamicElements.add(info);
		}
		elements.add(info);
	}

	private static BaseObjectAttribute<?> createElementAttribute(Field field) {
		// The same precedence applies here: SimpleElement, then ObjectElement, then
		// DynamicElement, then Dictionary. A field with none of these is not a member.
		SimpleElement simpleElement = field.getAnnotation(SimpleElement.class);
		if (simpleElement != null) {
			return new SimpleElementAttribute(simpleElement);
		}
		ObjectElement objectElement = field.getAnnotation(ObjectElement.class);
		if (objectElement != null) {
			return new ObjectElementAttribute(objectElement);
		}
		DynamicElement dynamicElement = field.getAnnotation(DynamicElement.class);
		if (dynamicElement != null) {
			return new ObjectElementAttribute(dynamicElement);
		}
		Dictionary dictionary = field.getAnnotation(Dictionary.class);
		if (dictionary != null) {
			Class<?> valueType = dictionary.objectType();
			// Dictionary values of a declared type that has no internal type converter are handled
			// as nested objects. Object, or a type that has a converter, keeps the values as
			// converted text.
			if (valueType != Object.class && TypeDescriptor.getInternalTypeConverter(valueType) == null) {
				return new ObjectDictionaryAttribute(dictionary);
			}
			return new DictionaryAttribute(dictionary);
		}
		return null;
	}

	public Class<?> getObjectType() {
		return objectType;
	}

	public String getModelName() {
		return modelName;
	}

	/** The object is put on GlobalVariable.getObjectContext() while it is read or written. */
	public boolean isContext() {
		return context;
	}

	public Iterable<ObjectPropertyInfo> getAttributes() {
		return attributes.values();
	}

	/** The attribute member of that name, or null. */
	public ObjectPropertyInfo getAttribute(String localName) {
		return attributes.get(localName);
	}

	/** The text content member, or null. */
	public ObjectPropertyInfo getContent() {
		return content;
	}

	public ObjectElementInfo getElements() {
		return elements;
	}

	/** The dynamic element members (not wrapped in a tag). */
	public List<ObjectPropertyInfo> getDynamicElements() {
		return dynamicElements;
	}

	/** The first element member of that name (a tag's name for a tag member), not dynamic, or null. */
	public ObjectPropertyInfo getElement(String localName) {
		// Groups are scanned in order, and the matching group is searched for its first
		// non-dynamic member. Group names are distinct, so a group holding only dynamic members
		// yields null; those members are found by registration instead.
		for (ObjectPropertyInfoList group : elements.createOrderPropertyInfoList()) {
			if (group.getLocalName().equals(localName)) {
				for (ObjectPropertyInfo item : group) {
					if (!dynamicElements.contains(item)) {
						return item;
					}
				}
			}
		}
		return null;
	}
}
