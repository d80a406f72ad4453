/*
 * Holds the settings of one serialized member: access mode, required, order, multiple, collection
 * and object types and default text. Reading and writing are handed to the serializer through the
 * abstract readObject and writeObject. getCollection and getMap create a missing container through
 * concreteType and store it with info.setValue, so later calls reuse the same object. Subclasses
 * fill the settings from their annotations through the protected setters.
 */
package com.valrerio.core.sys;

import java.lang.annotation.Annotation;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * How one annotated member is read and written; each kind calls back the serializer's method
 * for it.
 */
public abstract class BaseObjectAttribute<A extends Annotation> {
	private AccessMode access = AccessMode.Field;
	private boolean required;
	private int order;
	private boolean multiple;
	private Class<?> collectionType;
	private Class<?> objectType;
	private boolean useConstructor;
	private boolean useOriginType;
	private String defaultValue;

	protected BaseObjectAttribute() {
	}

	public abstract void readObject(IObjectSerializer serializer, Object reader, Object receiver, ReadSettings settings,
			ObjectPropertyInfo info, Object serializerData);

	public abstract void writeObject(IObjectSerializer serializer, Object writer, Object value, WriteSettings settings,
			ObjectPropertyInfo info, Object serializerData);

	/** The member's collection, created (as the collection type) and set when it is null. */
	@SuppressWarnings("unchecked")
	public Collection<Object> getCollection(Object receiver, ObjectPropertyInfo info) {
		Object value = info.getValue(receiver);
		if (value == null) {
			// Example: a member declared SortedSet with no collection type is an interface
			// assignable to Set, so concreteType yields HashSet and the next check turns it into
			// TreeSet; a declared List gives ArrayList, and a concrete LinkedList is used as is.
			Class<?> type = concreteType(collectionType, info.getPropertyType(), ArrayList.class, Set.class,
					HashSet.class);
			if (type == HashSet.class && SortedSet.class.isAssignableFrom(info.getPropertyType())) {
				type = TreeSet.class;
			}
			value = ObjectUtil.newInstance2(type);
			info.setValue(receiver, value);
		}
		return (Collection<Object>) value;
	}

	/** The member's map, created and set when it is null. */
	@SuppressWarnings("unchecked")
	public Map<String, Object> getMap(Object receiver, ObjectPropertyInfo info) {
		Object value = info.getValue(receiver);
		if (value == null) {
			Class<?> type = concreteType(collectionType, info.getPropertyType(), HashMap.class, SortedMap.class,
					TreeMap.class);
			// This applies when a given HashMap meets a member declared LinkedHashMap, so the
			// member's declared type can still hold the value; a declared SortedMap gives TreeMap
			// and a plain Map gives HashMap.
			if (type == HashMap.class && LinkedHashMap.class.isAssignableFrom(info.getPropertyType())) {
				type = LinkedHashMap.class;
			}
			value = ObjectUtil.newInstance2(type);
			info.setValue(receiver, value);
		}
		return (Map<String, Object>) value;
	}

	private static Class<?> concreteType(Class<?> given, Class<?> declared, Class<?> common, Class<?> special,
			Class<?> specialType) {
		// A given type wins unless it is null or Object.class. A concrete class is returned as is.
		// An interface or abstract class maps to specialType when it is a subtype of special, else
		// to common, which is also the result when both types are null.
		Class<?> type = given != null && given != Object.class ? given : declared;
		if (type != null && !type.isInterface() && !Modifier.isAbstract(type.getModifiers())) {
			return type;
		}
		return type != null && special.isAssignableFrom(type) ? specialType : common;
	}

	public final AccessMode getAccess() {
		return access;
	}

	protected final void setAccess(AccessMode value) {
		// Null resets to Field, so getAccess never returns null.
		access = value == null ? AccessMode.Field : value;
	}

	public final boolean isRequired() {
		return required;
	}

	protected final void setRequired(boolean value) {
		required = value;
	}

	public final int getOrder() {
		return order;
	}

	protected final void setOrder(int value) {
		order = value;
	}

	public final boolean isMultiple() {
		return multiple;
	}

	protected final void setMultiple(boolean value) {
		multiple = value;
	}

	/** Collection (or map) class to create; null or Object.class for the member's own. */
	public final Class<?> getCollectionType() {
		return collectionType;
	}

	protected final void setCollectionType(Class<?> value) {
		collectionType = value;
	}

	/** Type of the value (of each item when multiple); null or Object.class for the member's own. */
	public final Class<?> getObjectType() {
		return objectType;
	}

	protected final void setObjectType(Class<?> value) {
		objectType = value;
	}

	public final boolean isUseConstructor() {
		return useConstructor;
	}

	protected final void setUseConstructor(boolean value) {
		useConstructor = value;
	}

	public final boolean isUseOriginType() {
		return useOriginType;
	}

	protected final void setUseOriginType(boolean value) {
		useOriginType = value;
	}

	/** Text used when the value is absent; null for none. */
	public final String getDefaultValue() {
		return defaultValue;
	}

	protected final void setDefaultValue(String value) {
		// Empty text is stored as null, so callers test only for null.
		defaultValue = value == null || value.length() == 0 ? null : value;
	}
}
