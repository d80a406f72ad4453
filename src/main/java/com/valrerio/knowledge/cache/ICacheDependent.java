package com.valrerio.knowledge.cache;

/**
 * 依存于缓存同步机制的接口　<br />
 * 
 */
public interface ICacheDependent {
	/**
	 * 服务器端启动时向服务器列表登记自身信息　<br />
	 */
	public void regServer();
	
	/**
	 * 往dn_servercache表插入一笔更新信息　<br />
	 * 
	 * @param volumeName 知识库名
	 * @param objectType 对象类型
	 * @param objectId 对象id
	 * @param updateType 更新类型 
	 */
	public void launchCacheUpdate(String volumeName, int objectType, String objectId, int updateType);
	
	/**
	 * 更新缓存信息　<br />
	 */
	public void updateCache();
	
	/**
	 * 清理dn_servercache表中已经更新的信息　<br />
	 * 
	 * @param cacheClearInterval 清理间隔
	 */
	public void clearCache(long cacheClearInterval);
	
	/**
	 * 取得创建服务器信息列表表的SQL文　<br />
	 */
	public String createSvrListTableSql();
	
	/**
	 * 取得创建缓存同步信息表的SQL文　<br />
	 */
	public String createSvrCacheTableSql();	

}
