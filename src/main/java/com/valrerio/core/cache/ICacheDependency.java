package com.valrerio.core.cache;

/**
 * Tells when a cached item has gone stale.
 */
public interface ICacheDependency {
	/**
	 * Checked on every lookup; true makes the holder create the item anew.
	 */
	boolean isExpired();
}
