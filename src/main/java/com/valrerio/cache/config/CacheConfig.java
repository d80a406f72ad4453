package com.valrerio.cache.config;

import com.valrerio.toolkit.io.IOUtil;

import net.sf.ehcache.config.CacheConfiguration;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Wraps an Ehcache CacheConfiguration and reads or writes it as a "Cache" XML element; the wrapped
 * object is returned by toEhConfig, so later changes here reach any Ehcache Configuration already
 * holding it.
 */
public class CacheConfig implements ICacheConfig
{
	// Maximum number of elements to hold in the in-memory store.
	protected static final int DEFAULT_MAX_ELEMENTS_IN_MEMORY = 1000;
	// Maximum number of elements to store in the disk store. 0 means Integer.MAX_VALUE.
	protected static final int DEFAULT_MAX_ELEMENTS_ON_DISK = 1000;
	// The amount of memory to allocate to the write buffer when writing cache entries to disk.
	protected static final int DEFAULT_DISK_SPOOL_BUFFER_SIZE_MB = 30;
	// The default maximum amount of time beetween accesses allowed to pass before the element is considered to be expired.
	protected static final long DEFAULT_TIME_TO_IDLE_SECONDS = 5 * 60; // 5 minutes
	// Default time to live of an element, used when the setting is missing.
	public static final long DEFAULT_TIME_TO_LIVE_SECONDS = 0;
	// This allows setting the interval at which the DiskStore expiry thread runs.
	protected static final long DEFAULT_DISK_EXPIRY_THREAD_INTERVAL_SECONDS = 2 * 60;  // 2 minutes
	// Whether elements are eternal and never expire.
	protected static final boolean DEFAULT_IS_ETERNAL = false;
	// Whether elements overflow to disk when the memory store is full.
	protected static final boolean DEFAULT_IS_OVERFLOW_TODISK = true;
	// Whether the disk store persists between restarts of the Virtual Machine.
	protected static final boolean DEFAULT_DISK_PERSISTENT = false;
	// Policy would be enforced upon every attempt to put an element in the cache.
	public static final String DEFAULT_MEMORY_STORE_EVICTION_POLICY = "LFU"; //Least Frequently Used
	
	// 底层配置
	private CacheConfiguration realConfig = null;
	
	/**
	 * 初始化
	 */
	public CacheConfig()
	{
		// Every setting except time to live is given its default here; time to live keeps whatever
		// the new CacheConfiguration holds until fromElement sets it.
		realConfig = new CacheConfiguration();

		realConfig.setMaxElementsInMemory(DEFAULT_MAX_ELEMENTS_IN_MEMORY);
		realConfig.setMaxElementsOnDisk(DEFAULT_MAX_ELEMENTS_ON_DISK);
		realConfig.setDiskSpoolBufferSizeMB(DEFAULT_DISK_SPOOL_BUFFER_SIZE_MB);
		realConfig.setTimeToIdleSeconds(DEFAULT_TIME_TO_IDLE_SECONDS);
		realConfig.setDiskExpiryThreadIntervalSeconds(DEFAULT_DISK_EXPIRY_THREAD_INTERVAL_SECONDS);
		realConfig.setEternal(DEFAULT_IS_ETERNAL);
		realConfig.setOverflowToDisk(DEFAULT_IS_OVERFLOW_TODISK);
		realConfig.setDiskPersistent(DEFAULT_DISK_PERSISTENT);
		realConfig.setMemoryStoreEvictionPolicy(DEFAULT_MEMORY_STORE_EVICTION_POLICY);
	}
		
	@Override
	public long getDiskExpiryThreadIntervalSeconds() 
	{
		return realConfig.getDiskExpiryThreadIntervalSeconds();
	}

	@Override
	public int getDiskSpoolBufferSizeMB() 
	{
		return realConfig.getDiskSpoolBufferSizeMB();
	}

	@Override
	public int getMaxElementsInMemory()
	{
		return realConfig.getMaxElementsInMemory();
	}

	@Override
	public int getMaxElementsOnDisk() 
	{
		return realConfig.getMaxElementsOnDisk();
	}

	/**
	 * Falls back to "LFU" when no policy is set, so callers always get a non-null string.
	 */
	@Override
	public String getMemoryStoreEvictionPolicy()
	{
		if (realConfig.getMemoryStoreEvictionPolicy() == null)
		{
			return DEFAULT_MEMORY_STORE_EVICTION_POLICY;
		}
		
		return realConfig.getMemoryStoreEvictionPolicy().toString();
	}

	@Override
	public long getTimeToIdleSeconds() 
	{
		return realConfig.getTimeToIdleSeconds();
	}

	@Override
	public long getTimeToLiveSeconds() 
	{
		return realConfig.getTimeToLiveSeconds();
	}

	@Override
	public boolean isDiskPersistent() 
	{
		return realConfig.isDiskPersistent();
	}

	@Override
	public boolean isEternal() 
	{
		return realConfig.isEternal();
	}

	@Override
	public boolean isOverflowToDisk() {
		return realConfig.isOverflowToDisk();
	}
	
	/**
	 * Writes one child value per setting, passing the default alongside.
	 */
	@Override
	public Element toElement()
	{
		Element ele = DocumentHelper.createElement("Cache");

		IOUtil.setIntValue(ele, "Maxelementsinmemory", realConfig.getMaxElementsInMemory(), DEFAULT_MAX_ELEMENTS_IN_MEMORY);
		IOUtil.setIntValue(ele, "Maxelementsondisk", realConfig.getMaxElementsOnDisk(), DEFAULT_MAX_ELEMENTS_ON_DISK);
		IOUtil.setIntValue(ele, "Diskspoolbuffersizemb", realConfig.getDiskSpoolBufferSizeMB(), DEFAULT_DISK_SPOOL_BUFFER_SIZE_MB);
		IOUtil.setIntValue(ele, "Timetoidleseconds", realConfig.getTimeToIdleSeconds(), DEFAULT_TIME_TO_IDLE_SECONDS);
		IOUtil.setIntValue(ele, "Timetoliveseconds", realConfig.getTimeToLiveSeconds(), DEFAULT_TIME_TO_LIVE_SECONDS);
		IOUtil.setIntValue(ele, "DiskExpiryThreadIntervalSeconds", realConfig.getDiskExpiryThreadIntervalSeconds(), DEFAULT_DISK_EXPIRY_THREAD_INTERVAL_SECONDS);
		IOUtil.setBooleanValue(ele, "Eternal", realConfig.isEternal(), DEFAULT_IS_ETERNAL);
		IOUtil.setBooleanValue(ele, "Overflowtodisk", realConfig.isOverflowToDisk(), DEFAULT_IS_OVERFLOW_TODISK);
		IOUtil.setBooleanValue(ele, "Diskpersistent", realConfig.isDiskPersistent(), DEFAULT_DISK_PERSISTENT);
		// Unlike getMemoryStoreEvictionPolicy, this calls toString on the policy directly and does
		// not fall back to "LFU" when the policy is null.
		IOUtil.setStringValue(ele, "Memorystoreevictionpolicy", realConfig.getMemoryStoreEvictionPolicy().toString(), DEFAULT_MEMORY_STORE_EVICTION_POLICY);
		
		return ele;
	}

	/**
	 * A null element leaves all current values untouched; otherwise each missing child falls back
	 * to its default, not to the value held before.
	 */
	@Override
	public void fromElement(Element ele)
	{
		if (ele == null)
		{
			return;
		}

		realConfig.setMaxElementsInMemory(IOUtil.getIntValue(ele, "Maxelementsinmemory", DEFAULT_MAX_ELEMENTS_IN_MEMORY));
		realConfig.setMaxElementsOnDisk(IOUtil.getIntValue(ele, "Maxelementsondisk", DEFAULT_MAX_ELEMENTS_ON_DISK));
		realConfig.setDiskSpoolBufferSizeMB(IOUtil.getIntValue(ele, "Diskspoolbuffersizemb", DEFAULT_DISK_SPOOL_BUFFER_SIZE_MB));
		realConfig.setTimeToIdleSeconds(IOUtil.getLongValue(ele, "Timetoidleseconds", DEFAULT_TIME_TO_IDLE_SECONDS));
		realConfig.setTimeToLiveSeconds(IOUtil.getLongValue(ele, "Timetoliveseconds", DEFAULT_TIME_TO_LIVE_SECONDS));
		realConfig.setDiskExpiryThreadIntervalSeconds(IOUtil.getLongValue(ele, "DiskExpiryThreadIntervalSeconds", DEFAULT_DISK_EXPIRY_THREAD_INTERVAL_SECONDS));
		realConfig.setEternal(IOUtil.getBooleanValue(ele, "Eternal", DEFAULT_IS_ETERNAL));
		realConfig.setOverflowToDisk(IOUtil.getBooleanValue(ele, "Overflowtodisk", DEFAULT_IS_OVERFLOW_TODISK));
		realConfig.setDiskPersistent(IOUtil.getBooleanValue(ele, "Diskpersistent", DEFAULT_DISK_PERSISTENT));
		// The policy is read as a string, e.g. "LFU", and handed to Ehcache to parse.
		realConfig.setMemoryStoreEvictionPolicy(IOUtil.getStringValue(ele, "Memorystoreevictionpolicy", DEFAULT_MEMORY_STORE_EVICTION_POLICY));
	}

	// 转换为底层对象
	public CacheConfiguration toEhConfig()
	{
		return realConfig;
	}
}
