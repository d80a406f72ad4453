package com.valrerio.core.sys;

/**
 * A member an ICustomReader takes under a name it does not declare; its value goes through the
 * reader's getValue and setValue.
 */
public class CustomPropertyInfo extends ObjectPropertyInfo {
	public CustomPropertyInfo(Class<?> objectType, NamedAttribute<?> attribute) {
		super(objectType, attribute);
	}

	@Override
	public Object getValue(Object receiver) {
		// receiver must implement ICustomReader or the cast throws; the local name is the key for
		// both get and set.
		return ((ICustomReader) receiver).getValue(getLocalName());
	}

	@Override
	public void setValue(Object receiver, Object value) {
		((ICustomReader) receiver).setValue(getLocalName(), value);
	}
}
