/*
 * Loads /application.properties from the classpath into a static Properties object and serves
 * lookups from it. init must run before either get, or properties is still null.
 */
package com.valrerio.workflow.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PropertyFileUtil {

	private static Logger logger = LoggerFactory
			.getLogger(PropertyFileUtil.class);

	private static Properties properties;
	public static boolean INITIALIZED = false;

	
	public static void init() {
		properties = new Properties();
		InputStream in = PropertyFileUtil.class
				.getResourceAsStream("/application.properties");
		try {
			properties.load(in);
			// Set only after a successful load.
			INITIALIZED = true;
		} catch (IOException e) {
			// An IOException is printed and swallowed, leaving INITIALIZED false.
			e.printStackTrace();
		}
	}
	
	public static String get(String key) {
		String propertyValue = properties.getProperty(key);
		logger.debug("获取属性：{}，值：{}", key, propertyValue);
		return propertyValue;
	}
	
	
	
	
	/**
	 * Unlike get(key), this overload does not log the lookup.
	 */
	public static String get(String key, String defaultValue) {
		return properties.getProperty(key, defaultValue);
	}

}
