/*
 * Gives each cache item creator a registered name, checked in the constructor; CacheManager keeps
 * one cache per such name.
 */
package com.valrerio.core.cache;

import com.valrerio.core.sys.DataNewDebug;

public abstract class BaseCacheItemCreator<T> implements ICacheItemCreator<T> {
	private final String regName;

	protected BaseCacheItemCreator(String regName) {
		DataNewDebug.assertArgumentNullOrEmpty(regName, "regName", this);
		this.regName = regName;
	}

	@Override
	public final String getRegName() {
		return regName;
	}
}
