/*
 * Full cache contract: writes, bulk removal, key listing, id generation and the underlying
 * Ehcache.
 */
package com.valrerio.cache;

import net.sf.ehcache.Ehcache;

public interface ICache extends IFragmentaryCache {
	int putObject(Object objKey, Object obj);
	void refreshObject(Object objKey, Object obj);
	Ehcache toEhcache();
	void removeAll();
	Object[] getAllKeys();
	long getNextCacheId();
}
