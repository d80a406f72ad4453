/*
 * Builds a manager for one manager type: it loads that type's cache configuration, creates an
 * Ehcache CacheManager from it, and keeps its own name-to-ICache map alongside it. Subclasses
 * create caches through newCache, which takes its settings from the loaded config, and then
 * register them with addCache. addCache and removeCache update both the map and the Ehcache
 * manager, so the two stay in step. getCache only reads the local map.
 */
package com.valrerio.cache;

import com.valrerio.cache.config.CacheManagerConfig;
import com.valrerio.cache.config.Config;
import com.valrerio.cache.config.ICacheConfig;
import com.valrerio.cache.config.ICacheManagerConfig;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.sf.ehcache.CacheManager;
import net.sf.ehcache.config.Configuration;
import net.sf.ehcache.store.MemoryStoreEvictionPolicy;

import org.apache.log4j.Logger;

public abstract class AbstractCacheManager implements ICacheManager {
	protected static final Logger LOG = Logger
	.getLogger(AbstractCacheManager.class.getName());
	
	/**
	 * Loaded in the constructor and reloaded later by CacheManagerGather.refreshConfig.
	 */
	protected ICacheManagerConfig config = null;
	
	
	private int type; 
	private CacheManager realCacheMgr = null;
	/**
	 * Maps each cache name to its ICache wrapper; access goes through the synchronized methods
	 * below.
	 */
	private Map caches = null;
	
	protected AbstractCacheManager(int iType) {
		type = iType;	
		
		config = new CacheManagerConfig(iType);
		// If loading fails, only a warning is logged, and the Ehcache manager is still built from
		// whatever the config object holds.
		try {
			config.load();
			LOG.debug("new a AbstractCacheManager and config loaded,type="+iType);
		} catch (IOException e) {
			LOG.warn("AbstractCacheManager.constructor:"+e.getMessage());
		}
	
		
		realCacheMgr = new CacheManager(config.toEhConfig());
		caches = new HashMap();
	}
	
	protected final Cache newCache(int cacheType)
	{
		// The cache name is the decimal form of cacheType, so type 0 gives the name "0"; getCache
		// must be called with that same string.
		String CACHEKEY = ""+cacheType;
		
		ICacheConfig cc=config.getCacheConfig();
		
		net.sf.ehcache.Cache ehCache = new net.sf.ehcache.Cache(
				CACHEKEY, 
				cc.getMaxElementsInMemory(), 
				MemoryStoreEvictionPolicy.fromString(cc.getMemoryStoreEvictionPolicy()), 
				cc.isOverflowToDisk(), 
				config.getDiskStoreConfig().getPath(), 
				cc.isEternal(), 
				cc.getTimeToLiveSeconds(),
				cc.getTimeToIdleSeconds(), 
				cc.isDiskPersistent(), 
				cc.getDiskExpiryThreadIntervalSeconds(), 
				null,
				null, 
				cc.getMaxElementsOnDisk(), 
				cc.getDiskSpoolBufferSizeMB());

		return new Cache(ehCache);
	}
	
	public int getType() {
		return type;
	}
	
	public ICacheManagerConfig getConfig() {
		return config;			
	}
	
	
	public Configuration toEhConfig()
	{
		return (config==null)?null:config.toEhConfig();
	}
	
	public final String getConfigFile() {
		return Config.getConfigFilePath();
	}

	/**
	 * Puts the cache into the local map under its own name and then gives its underlying Ehcache
	 * to the real manager.
	 */
	public synchronized void addCache(ICache cache)  {
		caches.put(cache.getName(), cache);
		realCacheMgr.addCache(cache.toEhcache());
	}

	
	public synchronized ICache getCache(String name) {
		return (ICache)caches.get(name);
	}

	/**
	 * Clears the Ehcache manager and the local map together, so getCache returns null for every
	 * name afterwards.
	 */
	public synchronized void removeAllCaches() {
		realCacheMgr.removalAll();
		caches.clear();
	}

	public synchronized void removeCache(String name){
		realCacheMgr.removeCache(name);
		caches.remove(name);
	}
}
