/*
 * One shared instance that never expires; CacheManager uses it for @AlwaysCache items and when no
 * cache time is set.
 */
package com.valrerio.core.cache.impl;

import com.valrerio.core.cache.ICacheDependency;

/**
 * Never expires.
 */
public final class AlwaysCacheDependency implements ICacheDependency {
	public static final ICacheDependency Dependency = new AlwaysCacheDependency();

	private AlwaysCacheDependency() {
	}

	@Override
	public boolean isExpired() {
		return false;
	}
}
