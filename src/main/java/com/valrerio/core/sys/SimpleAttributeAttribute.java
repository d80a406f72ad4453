/*
 * Turns the @SimpleAttribute annotation into a runtime member description. The constructor copies
 * the annotation's options into the inherited setters. Reading and writing go back to the
 * serializer's attribute methods, so this class picks the kind of member and the serializer picks
 * how xml or json shows it.
 */
package com.valrerio.core.sys;

import com.valrerio.core.sys.annotation.SimpleAttribute;

/**
 * A simple value as an attribute (a json key).
 */
public class SimpleAttributeAttribute extends NamedAttribute<SimpleAttribute> {
	public SimpleAttributeAttribute() {
	}

	/**
	 * Copies access, default value, name, naming rule, required and useOriginType. Namespace type,
	 * order and multiplicity are not read from this annotation, so they stay as the base class
	 * leaves them.
	 */
	public SimpleAttributeAttribute(SimpleAttribute annotation) {
		setAccess(annotation.access());
		setDefaultValue(annotation.defaultValue());
		setLocalName(annotation.localName());
		setNamingRule(annotation.namingRule());
		setRequired(annotation.required());
		setUseOriginType(annotation.useOriginType());
	}

	@Override
	public void readObject(IObjectSerializer serializer, Object reader, Object receiver, ReadSettings settings,
			ObjectPropertyInfo info, Object serializerData) {
		serializer.readAttribute(this, reader, receiver, settings, info, serializerData);
	}

	@Override
	public void writeObject(IObjectSerializer serializer, Object writer, Object value, WriteSettings settings,
			ObjectPropertyInfo info, Object serializerData) {
		serializer.writeAttribute(this, writer, value, settings, info, serializerData);
	}
}
