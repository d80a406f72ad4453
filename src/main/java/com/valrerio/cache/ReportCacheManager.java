/*
 * Report manager holding one intermediate-result cache named "0". register hands out an id string
 * from that cache's counter, and callers then pass that id to cacheObject and getCacheObject.
 */
package com.valrerio.cache;

/**
 * 报表缓存管理器，持有缓存中间结果的缓存。
 */

public class ReportCacheManager extends AbstractCacheManager {

	private static final int CACHE_TYPE_MIDWAY = 0;
	private static ReportCacheManager instance; 
	protected ReportCacheManager() {
		super(ICacheManager.MGR_TYPE_REPORT_CACHE);
		// Created and registered here, so getMidCache finds it under "0".
		Cache cache=newCache(CACHE_TYPE_MIDWAY);
		addCache(cache);
	}
	
	
	public static ReportCacheManager getInstance(String volumeName)
	{
		if(instance==null)
			instance=new ReportCacheManager();		
		return instance;
	}
	
	public final ICache getMidCache() {
		String CACHEKEY = ""+CACHE_TYPE_MIDWAY;
		
		return getCache(CACHEKEY);
	}
	
	/**
	 * Returns ids like "1", "2", or null if the intermediate cache is gone.
	 */
	public synchronized String register() {
		ICache cache = getMidCache();
		if (cache == null) {
			return null;
		}
		long lResult = cache.getNextCacheId();
		return String.valueOf(lResult);
	}
	
	/**
	 * Returns the cache size after storing, or 0 when the intermediate cache is missing.
	 */
	public synchronized long cacheObject(String cacheId, Object obj) {
		ICache cache = getMidCache();
		if (cache == null) {
			return 0;
		}
		return cache.putObject(cacheId, obj);
	}
	
	public Object getCacheObject(String cacheId) {
		ICache cache = getMidCache();
		if (cache == null) {
			return null;
		}
		return cache.getObject(cacheId);
	}
}
