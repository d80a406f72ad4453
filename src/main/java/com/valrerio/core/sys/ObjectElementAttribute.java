package com.valrerio.core.sys;

import com.valrerio.core.sys.annotation.DynamicElement;
import com.valrerio.core.sys.annotation.ObjectElement;

/**
 * An object (or several) as child elements with their own members. A dynamic one has no fixed
 * class: its element name is a registered name of its factory, which gives the class.
 */
public class ObjectElementAttribute extends NamedAttribute<ObjectElement> {
	private String factoryName;

	public ObjectElementAttribute() {
	}

	public ObjectElementAttribute(boolean isMultiple, Class<?> collectionType) {
		setMultiple(isMultiple);
		setCollectionType(collectionType);
	}

	public ObjectElementAttribute(ObjectElement annotation) {
		setCollectionType(annotation.collectionType());
		setMultiple(annotation.isMultiple());
		setLocalName(annotation.localName());
		setNamespaceType(annotation.namespaceType());
		setNamingRule(annotation.namingRule());
		setObjectType(annotation.objectType());
		setOrder(annotation.order());
		setRequired(annotation.required());
		setUseConstructor(annotation.useConstructor());
	}

	/**
	 * A dynamic element sets no object type, local name or naming rule, because its class comes
	 * from the factory. The non-null factoryName is what makes isDynamic true.
	 */
	public ObjectElementAttribute(DynamicElement annotation) {
		setCollectionType(annotation.collectionType());
		setMultiple(annotation.isMultiple());
		setOrder(annotation.order());
		setRequired(annotation.required());
		factoryName = annotation.factoryName();
	}

	/** The factory of a dynamic element; null for an element of a fixed class. */
	public final String getFactoryName() {
		return factoryName;
	}

	/**
	 * True only for an attribute built from a DynamicElement, since annotation values are never
	 * null; the other constructors leave factoryName null.
	 */
	public final boolean isDynamic() {
		return factoryName != null;
	}

	@Override
	public void readObject(IObjectSerializer serializer, Object reader, Object receiver, ReadSettings settings,
			ObjectPropertyInfo info, Object serializerData) {
		serializer.readObjectElement(this, reader, receiver, settings, info, serializerData);
	}

	@Override
	public void writeObject(IObjectSerializer serializer, Object writer, Object value, WriteSettings settings,
			ObjectPropertyInfo info, Object serializerData) {
		serializer.writeObjectElement(this, writer, value, settings, info, serializerData);
	}
}
