package com.valrerio.core.sys;

import com.valrerio.core.sys.annotation.Dictionary;

/**
 * A map of objects: one element whose child elements (a json object whose keys) are the
 * entries, each named by its key.
 */
public class ObjectDictionaryAttribute extends NamedAttribute<Dictionary> {
	/**
	 * Only the collection type is set; the naming rule and the object type stay as NamedAttribute
	 * leaves them.
	 */
	public ObjectDictionaryAttribute(Class<?> dictionaryType) {
		setCollectionType(dictionaryType);
	}

	/** From a {@literal @}Dictionary whose value type is an object. */
	public ObjectDictionaryAttribute(Dictionary annotation) {
		setNamingRule(annotation.namingRule());
		setObjectType(annotation.objectType());
	}

	@Override
	public void readObject(IObjectSerializer serializer, Object reader, Object receiver, ReadSettings settings,
			ObjectPropertyInfo info, Object serializerData) {
		// The serializer decides how entries are laid out, so xml and json each read and write the
		// map their own way.
		serializer.readObjectDictionary(this, reader, receiver, settings, info, serializerData);
	}

	@Override
	public void writeObject(IObjectSerializer serializer, Object writer, Object value, WriteSettings settings,
			ObjectPropertyInfo info, Object serializerData) {
		serializer.writeObjectDictionary(this, writer, value, settings, info, serializerData);
	}
}
