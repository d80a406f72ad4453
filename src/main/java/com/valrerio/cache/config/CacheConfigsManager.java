/*
 * Empties the disk store folder of cache manager types 0 and 1: each type loads its settings, then
 * its folder is deleted if present and created again.
 */
package com.valrerio.cache.config;

import com.valrerio.toolkit.io.IOUtil;

import java.io.File;
import java.io.IOException;

public class CacheConfigsManager
{
	public static void init()
	{
		CacheManagerConfig cmc = new CacheManagerConfig(0);
		clearFolder(cmc);

		cmc = new CacheManagerConfig(1);
		clearFolder(cmc);
		
		cmc = null;
	}
	
	private static void clearFolder(CacheManagerConfig cmc)
	{
		try
		{
			cmc.load();
			File file = new File(cmc.getDiskStoreConfig().getPath());
			if (file.exists() == true)
			{
				IOUtil.deleteFolder(file);
			}
			file.mkdirs();
		} catch (IOException e)
		{
		}
	}
}
