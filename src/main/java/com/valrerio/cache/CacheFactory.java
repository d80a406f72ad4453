/*
 * Creates a standalone JSR-107 cache: it loads the config for a type, builds a fresh Ehcache
 * manager from it, adds a named default cache and wraps that cache in JCache.
 */
package com.valrerio.cache;

import com.valrerio.cache.config.CacheManagerConfig;
import com.valrerio.cache.config.ICacheManagerConfig;

import java.io.IOException;

import net.sf.ehcache.CacheManager;
import net.sf.ehcache.jcache.JCache;

import org.apache.log4j.Logger;

public class CacheFactory
{
	protected static final Logger log = Logger.getLogger(
			CacheFactory.class.getName());
	public static net.sf.jsr107cache.Cache createCache(int cacheType,
			String cacheName)
	{
		ICacheManagerConfig config = new CacheManagerConfig(cacheType);

		try
		{
			// A load failure only prints a stack trace, and construction continues with the config
			// object as it stands.
			config.load();			
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		CacheManager manager = new CacheManager(config.toEhConfig());
		manager.addCache(cacheName);
		net.sf.ehcache.Cache cache = manager.getCache(cacheName);
		return new JCache(cache);
	}
}
