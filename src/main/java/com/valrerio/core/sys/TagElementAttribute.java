/*
 * Describes an extra element that wraps one or more of an owner's member elements. Only its name
 * and namespace come from the annotation. The wrapped members are gathered in a list, and reading
 * and writing are passed to the serializer's tag-element methods.
 */
package com.valrerio.core.sys;

import com.valrerio.core.sys.annotation.TagElement;

import java.util.ArrayList;
import java.util.List;

/**
 * An element wrapped around the member's other element (or elements), its child elements.
 */
public class TagElementAttribute extends NamedAttribute<TagElement> {
	/**
	 * Empty after construction and filled by the code that builds the description. The getter
	 * returns this list itself, so callers add to it directly.
	 */
	private final List<ObjectPropertyInfo> childElements = new ArrayList<ObjectPropertyInfo>();

	/**
	 * Only the name and namespace are taken; access, order and required keep their base values.
	 */
	public TagElementAttribute(TagElement annotation) {
		setLocalName(annotation.localName());
		setNamespaceType(annotation.namespaceType());
	}

	public final List<ObjectPropertyInfo> getChildElements() {
		return childElements;
	}

	@Override
	public void readObject(IObjectSerializer serializer, Object reader, Object receiver, ReadSettings settings,
			ObjectPropertyInfo info, Object serializerData) {
		serializer.readTagElement(this, reader, receiver, settings, info, serializerData);
	}

	@Override
	public void writeObject(IObjectSerializer serializer, Object writer, Object value, WriteSettings settings,
			ObjectPropertyInfo info, Object serializerData) {
		serializer.writeTagElement(this, writer, value, settings, info, serializerData);
	}
}
