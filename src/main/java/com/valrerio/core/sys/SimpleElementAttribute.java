/*
 * Describes a member written as child elements holding text. It can be built from the
 * @SimpleElement annotation or in code from multiplicity and collection type alone. Reading and
 * writing are passed to the serializer's element methods, which decide the xml or json form from
 * the options held here.
 */
package com.valrerio.core.sys;

import com.valrerio.core.sys.annotation.SimpleElement;

/**
 * A simple value (or several) as child elements holding text.
 */
public class SimpleElementAttribute extends NamedAttribute<SimpleElement> {
	/**
	 * No constructor sets this, so it is false until setUseCData is called.
	 */
	private boolean useCData;

	public SimpleElementAttribute() {
	}

	/**
	 * Builds the description without an annotation. Only multiplicity and the collection type are
	 * set; the name, order and other options keep their base values.
	 */
	public SimpleElementAttribute(boolean isMultiple, Class<?> collectionType) {
		setMultiple(isMultiple);
		setCollectionType(collectionType);
	}

	/**
	 * Copies every option the annotation has, including order, object type and namespace type,
	 * which the attribute form does not take.
	 */
	public SimpleElementAttribute(SimpleElement annotation) {
		setAccess(annotation.access());
		setCollectionType(annotation.collectionType());
		setMultiple(annotation.isMultiple());
		setLocalName(annotation.localName());
		setNamespaceType(annotation.namespaceType());
		setNamingRule(annotation.namingRule());
		setObjectType(annotation.objectType());
		setOrder(annotation.order());
		setRequired(annotation.required());
		setUseOriginType(annotation.useOriginType());
	}

	/** The text is written as a CDATA section. */
	public final boolean isUseCData() {
		return useCData;
	}

	public final void setUseCData(boolean value) {
		useCData = value;
	}

	@Override
	public void readObject(IObjectSerializer serializer, Object reader, Object receiver, ReadSettings settings,
			ObjectPropertyInfo info, Object serializerData) {
		serializer.readElement(this, reader, receiver, settings, info, serializerData);
	}

	@Override
	public void writeObject(IObjectSerializer serializer, Object writer, Object value, WriteSettings settings,
			ObjectPropertyInfo info, Object serializerData) {
		serializer.writeElement(this, writer, value, settings, info, serializerData);
	}
}
