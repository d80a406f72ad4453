/*
 * BaseCustomResult variant whose payload under the key is read as an object through
 * ObjectElementAttribute.
 */
package com.valrerio.im.impl;

import com.valrerio.core.sys.NamedAttribute;
import com.valrerio.core.sys.ObjectElementAttribute;

/**
 * 对象的结果
 */
public class ObjectResult extends BaseCustomResult {
	public ObjectResult(String localName, Class<?> objectType) {
		super(localName, objectType);
	}

	public ObjectResult(String localName, Class<?> objectType, Class<?> collectionType) {
		super(localName, objectType, collectionType);
	}

	@SuppressWarnings({"rawtypes","unchecked"})
	@Override
	protected NamedAttribute<?> createElementAttribute(boolean isMultiple, Class<?> collectionType) {
		// The collection form passes isMultiple and the container class, while the single form
		// uses the no-argument attribute.
		if (isMultiple) {
			return new ObjectElementAttribute(isMultiple, (Class) collectionType);
		}
		return new ObjectElementAttribute();
	}
}
