package com.valrerio.core.sys;

/**
 * Maps the base class named by xml plug-in items to the class created for them; that class has
 * a constructor taking the item.
 */
public class XmlBaseClassAttribute {
	private final String baseClass;
	private final Class<?> regType;

	/**
	 * Both are required: an empty base class name or a null class fails at construction.
	 */
	public XmlBaseClassAttribute(String baseClass, Class<?> regType) {
		DataNewDebug.assertArgumentNullOrEmpty(baseClass, "baseClass", this);
		DataNewDebug.assertArgumentNull(regType, "regType", this);
		this.baseClass = baseClass;
		this.regType = regType;
	}

	public final String getBaseClass() {
		return baseClass;
	}

	public final Class<?> getRegType() {
		return regType;
	}
}
