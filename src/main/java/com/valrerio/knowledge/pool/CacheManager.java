package com.valrerio.knowledge.pool;

/**
 * 管理缓存的接口
 * 
 */
public interface CacheManager {

	/**
	 * 填充缓存池
	 */
	public abstract void fillInfos(String volumeName);

	/**
	 * 删除缓存池
	 */
	public abstract void remove(String volumeName);

}
