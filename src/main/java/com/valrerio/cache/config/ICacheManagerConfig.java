package com.valrerio.cache.config;

import com.valrerio.toolkit.io.IXMLSeriable;

import java.io.IOException;

import net.sf.ehcache.config.Configuration;

/**
 * 缓存管理器配置
 */
public interface ICacheManagerConfig extends IXMLSeriable
{
	/**
	 * 获取磁盘存储配置
	 * 
	 * @return
	 */
	IDiskStoreConfig getDiskStoreConfig();

	/**
	 * 获取缓存配置
	 * 
	 * @return
	 */
	ICacheConfig getCacheConfig();
	
	/**
	 * 读取配置文件
	 * 
	 * @throws IOException
	 */
	public void load() throws IOException;
	
	/**
	 * 转换为底层对象
	 * @return
	 */
	Configuration toEhConfig();
}
