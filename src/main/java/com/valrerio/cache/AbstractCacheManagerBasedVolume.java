/*
 * Base for managers that are tied to a volume name, which CacheManagerGather uses in their lookup
 * key.
 */
package com.valrerio.cache;

public abstract class AbstractCacheManagerBasedVolume extends
		AbstractCacheManager {
	
	private String volumeName;
	
	protected AbstractCacheManagerBasedVolume(String volumeName, int iType) {
		super(iType);
		this.volumeName=volumeName;
	}
	
	public String getVolumeName() {
		return volumeName;
	}
}
