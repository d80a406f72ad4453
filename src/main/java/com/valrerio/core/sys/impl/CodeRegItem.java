/*
 * The AlwaysCache check runs once in the constructor. The shared instance is built lazily with
 * double-checked locking, so concurrent first callers create only one object.
 */
package com.valrerio.core.sys.impl;

import com.valrerio.core.cache.annotation.AlwaysCache;
import com.valrerio.core.sys.BasePlugInAttribute;
import com.valrerio.core.sys.ObjectUtil;

/**
 * A plug-in class, created with its no-argument constructor for each use (once when the class
 * has @AlwaysCache).
 */
public class CodeRegItem extends BaseRegItem {
	private final Class<?> type;
	private final boolean alwaysCache;
	/**
	 * volatile so a thread that sees a non-null value also sees the fully constructed object.
	 */
	private volatile Object instance;

	public CodeRegItem(String regName, BasePlugInAttribute attribute, Class<?> type) {
		super(regName, attribute, null);
		this.type = type;
		this.alwaysCache = type.isAnnotationPresent(AlwaysCache.class);
	}

	@Override
	public final Class<?> getType() {
		return type;
	}

	@Override
	public Object createInstance() {
		if (!alwaysCache) {
			return ObjectUtil.newInstance2(type);
		}
		if (instance == null) {
			synchronized (this) {
				if (instance == null) {
					instance = ObjectUtil.newInstance2(type);
				}
			}
		}
		return instance;
	}
}
