package com.valrerio.core.cache;

/**
 * A cached item that says itself how long it stays valid.
 */
public interface ICacheDependencyCreator {
	ICacheDependency createCacheDependency();
}
