package com.valrerio.cache.config;

import com.valrerio.toolkit.io.IXMLSeriable;

import net.sf.ehcache.config.CacheConfiguration;

/**
 * 缓存对象配置接口，用来设置每个缓存对象的配置信息，可以从<br>配置文件加载配置信息<br>
 */
public interface ICacheConfig extends IXMLSeriable
{
	/**
	 * 获取配置的最大缓存对象的数目
	 * 
	 * @return
	 */
	int getMaxElementsInMemory();

	/**
	 * 获取磁盘缓存对象的最大数目
	 * 
	 * @return
	 */
	int getMaxElementsOnDisk();

	/**
	 * 获取缓存的磁盘缓冲区大小
	 * 
	 * @return
	 */
	int getDiskSpoolBufferSizeMB();

	/**
	 * 是否为永久存储（如果是则不会被自动清除）
	 * 
	 * @return
	 */
	boolean isEternal();

	/**
	 * 是否允许在内存满的情况下存储到磁盘
	 * 
	 * @return
	 */
	boolean isOverflowToDisk();

	/**
	 * 是否在虚拟机重启后保留磁盘存储
	 * 
	 * @return
	 */
	boolean isDiskPersistent();

	/**
	 * 获取距离最后一次服务时间（获取对象）的闲置时间，超过该时间则会从缓存中清除
	 * 
	 * @return
	 */
	long getTimeToIdleSeconds();

	/***
	 * 获取对象自创建起的存活时间（存活时间应该大于闲置时间），超过该时间则会从缓存中清除
	 * 
	 * @return
	 */
	long getTimeToLiveSeconds();
	
	/**
	 * 获取内存存储管理策略
	 * 
	 * @return
	 */
	String getMemoryStoreEvictionPolicy();
	
	/**
	 * 获取磁盘存储管理间隔时间
	 * 
	 * @return
	 */
	long getDiskExpiryThreadIntervalSeconds();
	
	/**
	 * 转换为底层对象
	 * @return
	 */
	CacheConfiguration toEhConfig();
}
