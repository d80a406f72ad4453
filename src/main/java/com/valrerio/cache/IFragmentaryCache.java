/*
 * Read and remove subset of the cache contract, plus name and size.
 */
package com.valrerio.cache;

public interface IFragmentaryCache {
	String getName();
 	Object getObject(Object objKey);
 	boolean removeObject(Object objKey);
	int getCacheSize();
}
