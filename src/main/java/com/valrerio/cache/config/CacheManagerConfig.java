/*
 * Holds one cache manager's settings, selected by a type number, and the Ehcache Configuration
 * built from them. load reads the XML file, finds the Cachemgr entry whose Type matches, and
 * passes it to fromElement, which fills the disk store and cache settings and then copies them
 * into realConfig. If nothing matches and realConfig still lacks a disk store or default cache,
 * the first Cachemgr of the jar's own file is used instead.
 */
package com.valrerio.cache.config;

import com.valrerio.toolkit.TempUtil;
import com.valrerio.toolkit.io.IOUtil;

import java.io.IOException;
import java.util.List;

import net.sf.ehcache.config.CacheConfiguration;
import net.sf.ehcache.config.Configuration;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class CacheManagerConfig implements ICacheManagerConfig
{
	private IDiskStoreConfig diskStoreConfig;
	private ICacheConfig cacheConfig;
	/**
	 * Selects which Cachemgr entry load picks; fromElement overwrites it with the entry's Type, or
	 * -1 if that is missing.
	 */
	private int type;
	// 底层配置
	private Configuration realConfig;

	public CacheManagerConfig(int type)
	{
		this.type = type;

		cacheConfig = new CacheConfig();
		diskStoreConfig = new DiskStoreConfig();

		realConfig = new Configuration();
	}

	public int getType()
	{
		return type;
	}

	@Override
	public ICacheConfig getCacheConfig()
	{
		return cacheConfig;
	}

	public void setCacheConfig(ICacheConfig cacheConfig)
	{
		this.cacheConfig = cacheConfig;
	}

	@Override
	public IDiskStoreConfig getDiskStoreConfig()
	{
		return diskStoreConfig;
	}

	public void setDiskStoreConfig(IDiskStoreConfig diskStoreConfig)
	{
		this.diskStoreConfig = diskStoreConfig;
	}

	@Override
	public Element toElement()
	{
		Element ele = DocumentHelper.createElement("Cachemgr");

		IOUtil.setIntValue(ele, "Type", type);

		if (diskStoreConfig != null)
		{
			ele.add(diskStoreConfig.toElement());
		}
		if (cacheConfig != null)
		{
			ele.add(cacheConfig.toElement());
		}
		return ele;
	}

	@Override
	public void fromElement(Element ele)
	{
		if (ele == null)
		{
			return;
		}

		type = IOUtil.getIntValue(ele, "Type", -1);

		// Both calls run before the null checks below; with the shown implementations, a missing
		// Diskstore or Cache child leaves that object's current values in place.
		diskStoreConfig.fromElement(ele.element("Diskstore"));
		cacheConfig.fromElement(ele.element("Cache"));

		if (diskStoreConfig != null)
		{
			if (realConfig.getDiskStoreConfiguration() == null)
			{
				// On the first call, the settings object's own Ehcache instance is attached; later
				// calls only copy the path across.
				realConfig.addDiskStore(diskStoreConfig.toEhConfig());
			} else
			{
				realConfig.getDiskStoreConfiguration().setPath(diskStoreConfig.getPath());
			}
		}
		
		if (cacheConfig != null)
		{
			CacheConfiguration cc = realConfig.getDefaultCacheConfiguration();
			if (cc == null)
			{
				realConfig.setDefaultCacheConfiguration(cacheConfig.toEhConfig());
			} else
			{
				// Later calls copy each value onto the default that is already registered instead
				// of replacing it.
				cc.setMaxElementsInMemory(cacheConfig.getMaxElementsInMemory());
				cc.setMaxElementsOnDisk(cacheConfig.getMaxElementsOnDisk());
				cc.setDiskSpoolBufferSizeMB(cacheConfig.getDiskSpoolBufferSizeMB());
				cc.setEternal(cacheConfig.isEternal());
				cc.setOverflowToDisk(cacheConfig.isOverflowToDisk());
				cc.setDiskPersistent(cacheConfig.isDiskPersistent());
				
				cc.setTimeToIdleSeconds(cacheConfig.getTimeToIdleSeconds());
				cc.setDiskExpiryThreadIntervalSeconds(cacheConfig.getDiskExpiryThreadIntervalSeconds());
				cc.setMemoryStoreEvictionPolicy(cacheConfig.getMemoryStoreEvictionPolicy());
			}
		}
	}

	@Override
	public void load() throws IOException
	{
		SAXReader reader = new SAXReader();
		Document doc = null;
		try
		{
			// The jar copy is read unless Config.setConfigFilePath was given a non-blank path
			// first; parse errors come back as an IOException carrying the parser's message.
			doc = Config.isConfigFileInJar() ? reader.read(TempUtil.readFileFromJar(Config.CONFIG_FILE_NAME)) : reader.read(Config.getConfigFilePath());
		} catch (DocumentException e)
		{
			throw new IOException(e.getMessage());
		}
		if (doc == null)
		{
			throw new IOException("read config file error.");
		}

		Element root = doc.getRootElement();
		if (root != null)
		{
			Element mgrsEle = root.element("CacheMgrs");
			if (mgrsEle != null)
			{
				List list = mgrsEle.elements("Cachemgr");
				if (list != null && list.size() > 0)
				{
					Element eleItem = null;
					for (int i = 0; i < list.size(); i++)
					{
						eleItem = (Element) list.get(i);
						if (eleItem == null)
						{
							continue;
						}

						// Entries without a Type read as -1 and so are skipped unless this
						// manager's type is -1.
						if (IOUtil.getIntValue(eleItem, "Type", -1) != type)
						{
							continue;
						}

						fromElement(eleItem);
						// Only the first matching entry is used.
						return;  
					}
				}
			}
		}

		// 未找到匹配的配置时，使用jar包中的默认配置
		if (realConfig.getDefaultCacheConfiguration() == null
				|| realConfig.getDiskStoreConfiguration() == null)
		{
			reader = new SAXReader();
			try
			{
				doc = reader.read(TempUtil.readFileFromJar(Config.CONFIG_FILE_NAME));
			} catch (DocumentException e)
			{
				throw new IOException(e.getMessage());
			}
			if (doc == null)
			{
				throw new IOException("read default config file in jar error.");
			}

			root = doc.getRootElement();
			if (root != null)
			{
				Element cacheMgr = root.element("Cachemgr");
				// Stamps this manager's type onto the jar default as a Type attribute before it is
				// read.
				cacheMgr.addAttribute("Type", String.valueOf(type));
				fromElement(cacheMgr);
			}
		}
	}

	public Configuration toEhConfig()
	{
		return realConfig;
	}
}
