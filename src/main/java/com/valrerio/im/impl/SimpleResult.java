/*
 * Result description whose element attribute is a SimpleElementAttribute, built from the local
 * name, the object type and an optional collection type passed up to BaseCustomResult.
 */
package com.valrerio.im.impl;

import com.valrerio.core.sys.NamedAttribute;
import com.valrerio.core.sys.SimpleElementAttribute;

public class SimpleResult extends BaseCustomResult {

	protected SimpleResult(String localName, Class<?> objectType) {
		super(localName, objectType);
	}

	public SimpleResult(String localName, Class<?> objectType, Class<?> collectionType) {
		super(localName, objectType, collectionType);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected NamedAttribute<?> createElementAttribute(boolean isMultiple, Class<?> collectionType) {
		// Only multiple elements carry the collection type; single ones use the no-argument form.
		if (isMultiple) {
			return (NamedAttribute<?>) new SimpleElementAttribute(isMultiple, collectionType);
		}
		return (NamedAttribute<?>) new SimpleElementAttribute();
	}
}
