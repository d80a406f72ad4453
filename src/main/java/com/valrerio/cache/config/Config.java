/*
 * Keeps process-wide static settings for where the cache XML file is read from: the jar copy by
 * default, or a file path once one is set.
 */
package com.valrerio.cache.config;

import org.apache.commons.lang.StringUtils;

public class Config
{
	private static String CONFIG_FILE_PATH = "ehcache.config";
	public static String CONFIG_FILE_NAME = "ehcache.config";

	public static String SYSTEM_VOLUME = "DNSYS".toLowerCase();

	private static boolean isConfigFileInJar = true;

	/**
	 * 获取配置文件路径
	 * 
	 * @return
	 */
	public static String getConfigFilePath()
	{
		return CONFIG_FILE_PATH;
	}

	/**
	 * 设置配置文件路径
	 * 
	 * @param filePath
	 */
	public static void setConfigFilePath(String filePath)
	{
		// A blank or null path is ignored, leaving both the path and the in-jar flag as they were.
		if (StringUtils.isNotBlank(filePath))
		{
			isConfigFileInJar = false;
			CONFIG_FILE_PATH = filePath;
		}
	}

	/**
	 * @return the isConfigFileInJar
	 */
	public static boolean isConfigFileInJar()
	{
		return isConfigFileInJar;
	}

	/**
	 * @param isConfigFileInJar the isConfigFileInJar to set
	 */
	public static void setConfigFileInJar(boolean isConfigFileInJar)
	{
		Config.isConfigFileInJar = isConfigFileInJar;
	}
}
