/*
 * Describes the member that holds the owner element's own text rather than a named child. Reading
 * and writing are passed to the serializer's text-content methods.
 */
package com.valrerio.core.sys;

import com.valrerio.core.sys.annotation.TextContent;

/**
 * The text of the owner's element ("Content" in json or a data row).
 */
public class TextContentAttribute extends BaseObjectAttribute<TextContent> {
	/**
	 * Only access is copied. The text has no name of its own, so the base class is
	 * BaseObjectAttribute and not NamedAttribute.
	 */
	public TextContentAttribute(TextContent annotation) {
		setAccess(annotation.access());
	}

	@Override
	public void readObject(IObjectSerializer serializer, Object reader, Object receiver, ReadSettings settings,
			ObjectPropertyInfo info, Object serializerData) {
		serializer.readTextContent(this, reader, receiver, settings, info, serializerData);
	}

	@Override
	public void writeObject(IObjectSerializer serializer, Object writer, Object value, WriteSettings settings,
			ObjectPropertyInfo info, Object serializerData) {
		serializer.writeTextContent(this, writer, value, settings, info, serializerData);
	}
}
