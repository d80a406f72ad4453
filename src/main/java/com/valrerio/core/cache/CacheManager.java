package com.valrerio.core.cache;

import com.valrerio.core.cache.annotation.AlwaysCache;
import com.valrerio.core.cache.impl.AlwaysCacheDependency;
import com.valrerio.core.cache.impl.TimeCacheDependency;
import com.valrerio.core.sys.BaseAppSetting;
import com.valrerio.core.sys.DataNewDebug;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Caches of items made by ICacheItemCreators, one cache per creator's registered name.
 * <p>
 * An item stays until its dependency expires: its own (ICacheDependencyCreator), for good when
 * its class has @AlwaysCache, else the application's cache time (BaseAppSetting); with the
 * application's cache turned off such items are created anew each time.
 */
public final class CacheManager {
	private CacheManager() {
	}

	private static final class CacheItem {
		final Object value;
		final ICacheDependency dependency;

		CacheItem(Object value, ICacheDependency dependency) {
			this.value = value;
			this.dependency = dependency;
		}
	}

	private static final ConcurrentMap<String, ConcurrentMap<String, CacheItem>> CACHES = new ConcurrentHashMap<String, ConcurrentMap<String, CacheItem>>();

	/**
	 * putIfAbsent followed by a second get makes every thread use the one map that won, even when
	 * two threads create it at once.
	 */
	private static ConcurrentMap<String, CacheItem> getCache(String regName) {
		ConcurrentMap<String, CacheItem> cache = CACHES.get(regName);
		if (cache == null) {
			CACHES.putIfAbsent(regName, new ConcurrentHashMap<String, CacheItem>());
			cache = CACHES.get(regName);
		}
		return cache;
	}

	@SuppressWarnings("unchecked")
	public static <T> T getItem(String key, ICacheItemCreator<T> creator, Object... args) {
		DataNewDebug.assertArgumentNull(key, "key", null);
		DataNewDebug.assertArgumentNull(creator, "creator", null);
		ConcurrentMap<String, CacheItem> cache = getCache(creator.getRegName());
		CacheItem item = cache.get(key);
		// Reads without the lock. An expired item falls through and is created again.
		if (item != null && !item.dependency.isExpired()) {
			return (T) item.value;
		}
		// Locks the whole cache of this name, so a missing key is created once. Other keys of the
		// same cache wait meanwhile, and the second look returns what the first thread made.
		synchronized (cache) {
			item = cache.get(key);
			if (item != null && !item.dependency.isExpired()) {
				return (T) item.value;
			}
			T value = creator.create(key, args);
			ICacheDependency dependency = getDependency(value);
			// No dependency means a null value or the cache turned off. The key is removed so no
			// stale item stays, and the value is returned uncached.
			if (dependency == null) {
				cache.remove(key);
			} else {
				cache.put(key, new CacheItem(value, dependency));
			}
			return value;
		}
	}

	/**
	 * The item's own dependency comes first; if it returns null, the class and application rules
	 * apply.
	 */
	private static ICacheDependency getDependency(Object value) {
		if (value == null) {
			return null;
		}
		if (value instanceof ICacheDependencyCreator) {
			ICacheDependency dependency = ((ICacheDependencyCreator) value).createCacheDependency();
			if (dependency != null) {
				return dependency;
			}
		}
		if (value.getClass().isAnnotationPresent(AlwaysCache.class)) {
			return AlwaysCacheDependency.Dependency;
		}
		BaseAppSetting setting = BaseAppSetting.getInstance();
		// Without settings, or without a cache time, items stay for good even if useCache is off.
		if (setting == null || setting.getCacheTime() == null) {
			return AlwaysCacheDependency.Dependency;
		}
		// A cache time of 5 s makes the item expire 5000 ms after it was created.
		return setting.isUseCache() ? new TimeCacheDependency(setting.getCacheTime().getTotalMilliseconds()) : null;
	}

	/** Removes one item from the cache of that registered name. */
	public static void removeKey(String regName, String key) {
		ConcurrentMap<String, CacheItem> cache = CACHES.get(regName);
		if (cache != null) {
			cache.remove(key);
		}
	}
}
