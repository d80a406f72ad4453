package com.valrerio.cache.config;

import com.valrerio.toolkit.io.IXMLSeriable;

import net.sf.ehcache.config.DiskStoreConfiguration;

/**
 * 磁盘存储配置
 */
public interface IDiskStoreConfig extends IXMLSeriable
{
	/**
	 * 数据存储路径
	 * 
	 * @return
	 */
	String getPath();
	
	/**
	 * 转换为底层对象
	 * @return
	 */
	DiskStoreConfiguration toEhConfig();
}
