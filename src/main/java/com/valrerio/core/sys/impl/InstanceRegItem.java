/*
 * A registry entry that returns the same object from every createInstance call and reports that
 * object's runtime class as its type; expiry comes from the dependency passed to BaseRegItem.
 */
package com.valrerio.core.sys.impl;

import com.valrerio.core.cache.ICacheDependency;
import com.valrerio.core.sys.BasePlugInAttribute;

/**
 * A plug-in held as one instance, valid while its dependency lasts.
 */
public class InstanceRegItem extends BaseRegItem {
	private final Object instance;

	public InstanceRegItem(String regName, BasePlugInAttribute attribute, Object instance, ICacheDependency dependency) {
		super(regName, attribute, dependency);
		this.instance = instance;
	}

	public final Object getInstance() {
		return instance;
	}

	@Override
	public Class<?> getType() {
		return instance.getClass();
	}

	@Override
	public Object createInstance() {
		return instance;
	}
}
