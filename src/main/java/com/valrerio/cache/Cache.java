/*
 * Wraps one Ehcache instance behind ICache, stores key/value pairs as Elements, and hands out
 * rolling numeric ids for callers to use as keys.
 */
package com.valrerio.cache;

import java.util.List;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

public class Cache implements ICache {
	
	public static final int STATUS_NOT_INITED = 0;
	public static final int STATUS_JUST_INITED = 1;
	public static final int STATUS_INITED = 2;
	/**
	 * Only stored and returned here; none of this class's other methods read it.
	 */
	private int status = STATUS_NOT_INITED;
	
	private Ehcache realCache;
	private long nextCacheID = 1;
	
	public String getName()
	{
		return realCache.getName();		
	}
	
	public Cache(Ehcache ehCache){
		realCache=ehCache;
	}
	
	
	/**
	 * Returns the cache size after the put, so overwriting an existing key leaves the count
	 * unchanged.
	 */
	public synchronized int putObject(Object _key, Object _value) {
		Element ele = new Element(_key, _value);
		realCache.put(ele);
		return realCache.getSize();
	}
	
	/**
	 * Same as putObject: the new Element replaces any value under the key.
	 */
	public synchronized void refreshObject(Object _key, Object object) {
		putObject(_key,object);
	}
	
	public synchronized Object getObject(Object _key) {
		Element ele = realCache.get(_key);
		// A key that is missing from the underlying cache yields null.
		return (ele==null)?null:ele.getObjectValue();
	}

	public synchronized boolean removeObject(Object _key) {
		return realCache.remove(_key);
	}

	public synchronized void removeAll() {
		realCache.removeAll();
	}
	
	
	public Ehcache toEhcache() { return realCache;}
	
	public int getCacheSize() {
		return realCache.getSize();
	}

	public Object[] getAllKeys() {
		List list = realCache.getKeys();
		return list.toArray(new Object[0]);
	}
	
	public int getStatus() {
		return status;
	}
	
	public void setStatus(int status) {
		this.status = status;
	}
	
	/**
	 * Returns the current id and then advances it, so the first calls return 1, then 2, then 3.
	 * Once the id equals 0x0FFFFFF the counter goes back to 1 and does not reach 0.
	 */
	public long getNextCacheId() {
		long ret = nextCacheID;
		if (nextCacheID == 0x0FFFFFF) {
			nextCacheID = 1;
		} else {
			nextCacheID = nextCacheID+1;
		}
		return ret;
	}
	
	private boolean isInCache(long cacheID) {
			long lValue=0;
			Object[] keys = getAllKeys();
			if(keys != null && keys.length >0)
			{
				String key = null;
				for(int i=0; i<keys.length; ++i)
				{
					if(keys[i] != null)
					{
						key = (String)keys[i];
						try{
							lValue=Long.parseLong(key);
							if (cacheID == lValue) {
								return true;
							}
						}catch(Exception e){
						}						
					}//end if
				}//end for(int i=0; i<keys.length; ++i)
			}//end if
			
			return false;
	}
}
