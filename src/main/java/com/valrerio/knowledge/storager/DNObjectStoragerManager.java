/*
 * Maps an object type number to its storager, caching each answer in an array sized to
 * METADATA_REPOSITRY.
 */
package com.valrerio.knowledge.storager;

public class DNObjectStoragerManager {
	private static DNObjectStorager[] storagerList = new DNObjectStorager[DNObjectStorager.METADATA_REPOSITRY.length];
	private static final DNObjectStorager defaultStorager = new DNObjectStorager();

	/**
	 * Types 1 to length map to slot type-1; 0, negatives and larger values get the default
	 * storager. Example: type 3 reads slot 2, and a null metadata entry or null storager caches
	 * the default there.
	 */
	public static DNObjectStorager getStorager(int dnObjectType)
	{
		if(dnObjectType > 0 && dnObjectType <= storagerList.length)
			dnObjectType--;
		else
			return defaultStorager;
		
		if(storagerList[dnObjectType] == null)
		{
			if(DNObjectStorager.METADATA_REPOSITRY[dnObjectType] == null)
				storagerList[dnObjectType] = defaultStorager;
			else
			{
				DNObjectStorager storager = DNObjectStorager.METADATA_REPOSITRY[dnObjectType].getStorager();
				storagerList[dnObjectType] = storager == null ? defaultStorager : storager;
			}
		}
		
		return storagerList[dnObjectType];
	}
}
