/*
 * Per-volume manager type, created only through CacheManagerGather.
 */
package com.valrerio.cache;

public class DNObjectCacheManager extends AbstractCacheManagerBasedVolume {

	protected DNObjectCacheManager(String volumeName) {
		super(volumeName,MGR_TYPE_DNOBJECT);		
	}
}
