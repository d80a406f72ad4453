/*
 * The MGR_TYPE values serve as both config type and registry key prefix.
 */
package com.valrerio.cache;

public interface ICacheManager {
	int MGR_TYPE_DNOBJECT = 0;
	int MGR_TYPE_REPORT_CACHE = 1;
	int getType();
	ICache getCache(String name);
	void removeCache(String name);
	void removeAllCaches();
	void addCache(ICache cache);
	String getConfigFile();
}
