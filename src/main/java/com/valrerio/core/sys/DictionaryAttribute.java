/*
 * Serializer attribute for a member that is a map of simple values. Reading and writing both
 * delegate to the serializer's dictionary methods, passing this attribute for its settings. One
 * constructor takes the map class to create, and the other copies the naming rule and value type
 * from a @Dictionary annotation.
 */
package com.valrerio.core.sys;

import com.valrerio.core.sys.annotation.Dictionary;

/**
 * A map of simple values: one element whose attributes (a json object whose keys) are the
 * entries.
 */
public class DictionaryAttribute extends NamedAttribute<Dictionary> {
	/**
	 * The class given here is what getMap creates for a null member; naming rule and object type
	 * keep their defaults.
	 */
	public DictionaryAttribute(Class<?> dictionaryType) {
		setCollectionType(dictionaryType);
	}

	public DictionaryAttribute(Dictionary annotation) {
		setNamingRule(annotation.namingRule());
		setObjectType(annotation.objectType());
	}

	@Override
	public void readObject(IObjectSerializer serializer, Object reader, Object receiver, ReadSettings settings,
			ObjectPropertyInfo info, Object serializerData) {
		serializer.readDictionary(this, reader, receiver, settings, info, serializerData);
	}

	@Override
	public void writeObject(IObjectSerializer serializer, Object writer, Object value, WriteSettings settings,
			ObjectPropertyInfo info, Object serializerData) {
		serializer.writeDictionary(this, writer, value, settings, info, serializerData);
	}
}
