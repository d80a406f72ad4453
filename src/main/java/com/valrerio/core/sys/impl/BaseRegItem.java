package com.valrerio.core.sys.impl;

import com.valrerio.core.cache.ICacheDependency;
import com.valrerio.core.sys.BasePlugInAttribute;

/**
 * One registered plug-in of a factory.
 */
public abstract class BaseRegItem {
	private final String regName;
	private final BasePlugInAttribute attribute;
	/**
	 * Null means the item never expires.
	 */
	private final ICacheDependency dependency;

	protected BaseRegItem(String regName, BasePlugInAttribute attribute, ICacheDependency dependency) {
		this.regName = regName;
		this.attribute = attribute;
		this.dependency = dependency;
	}

	public final String getRegName() {
		return regName;
	}

	public final BasePlugInAttribute getAttribute() {
		return attribute;
	}

	/** An item whose dependency has expired is dropped by its factory. */
	public final boolean isExpired() {
		return dependency != null && dependency.isExpired();
	}

	/** The class of the plug-in. */
	public abstract Class<?> getType();

	/**
	 * Each call may give a new object or the same one, depending on the subclass.
	 */
	public abstract Object createInstance();
}
