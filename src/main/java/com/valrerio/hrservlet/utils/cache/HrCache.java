package com.valrerio.hrservlet.utils.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The hrServlet's own cache (templates, volumes), shared by all requests and emptied by the
 * releaseCache action.
 */
public class HrCache {

	private static final HrCache instance = new HrCache();

	private final Map<String, Object> cache = new ConcurrentHashMap<String, Object>();

	public static HrCache getInstance() {
		return instance;
	}

	/**
	 * A null key reads as absent, and null keys or values are never stored, because
	 * ConcurrentHashMap rejects null.
	 */
	public Object getCache(String key) {
		return key == null ? null : cache.get(key);
	}

	public void addCache(String key, Object value) {
		if (key != null && value != null) {
			cache.put(key, value);
		}
	}

	public void flush() {
		cache.clear();
	}
}
