package com.valrerio.core.cache;

/**
 * Creates the items of one cache, named by its registered name, from their keys.
 */
public interface ICacheItemCreator<T> {
	/**
	 * Creators with the same name share one cache. Args are not part of the key.
	 */
	String getRegName();

	T create(String key, Object... args);
}
