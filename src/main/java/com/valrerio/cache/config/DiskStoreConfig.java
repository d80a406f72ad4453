package com.valrerio.cache.config;

import com.valrerio.toolkit.io.IOUtil;

import net.sf.ehcache.config.DiskStoreConfiguration;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Wraps an Ehcache DiskStoreConfiguration, reads or writes it as a "Diskstore" element, and
 * defaults the path to the value of IO_TEMP_PATH.
 */
public class DiskStoreConfig implements IDiskStoreConfig
{
	/**
	 * The same constant is both the initial path and the fallback used when the "Path" child is
	 * missing. It is a folder of its own under the temp folder, since CacheConfigsManager.init
	 * deletes the disk store folder at start.
	 */
	protected static final String IO_TEMP_PATH = "java.io.tmpdir/valrerio/ehcache";
	
	// 底层配置
	private DiskStoreConfiguration realConfig = new DiskStoreConfiguration();

	public DiskStoreConfig()
	{
		realConfig.setPath(IO_TEMP_PATH);
	}

	@Override
	public String getPath()
	{
		return realConfig.getPath();
	}

	public void setPath(String path)
	{
		realConfig.setPath(path);
	}

	@Override
	public Element toElement()
	{
		Element ele = DocumentHelper.createElement("Diskstore");

		IOUtil.setStringValue(ele, "Path", realConfig.getPath(), IO_TEMP_PATH);

		return ele;
	}

	@Override
	public void fromElement(Element ele)
	{
		if (ele == null)
		{
			return;
		}
		realConfig.setPath(IOUtil.getStringValue(ele, "Path", IO_TEMP_PATH));
	}

	@Override
	public DiskStoreConfiguration toEhConfig()
	{
		return realConfig;
	}
}
