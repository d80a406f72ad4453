/*
 * Fixes the deadline at construction as now plus the given milliseconds; with 0, the item counts
 * as expired from the first check on.
 */
package com.valrerio.core.cache.impl;

import com.valrerio.core.cache.ICacheDependency;

/**
 * Expires a given time after it was created.
 */
public final class TimeCacheDependency implements ICacheDependency {
	private final long expireTime;

	public TimeCacheDependency(long milliseconds) {
		expireTime = System.currentTimeMillis() + milliseconds;
	}

	@Override
	public boolean isExpired() {
		return System.currentTimeMillis() >= expireTime;
	}
}
