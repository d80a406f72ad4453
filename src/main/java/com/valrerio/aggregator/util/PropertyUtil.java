package com.valrerio.aggregator.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Reads a properties file from the classpath once, when constructed.
 */
public class PropertyUtil {

	private static final Logger LOGGER = Logger.getLogger(PropertyUtil.class);

	private final Properties properties = new Properties();

	/**
	 * A missing or unreadable file leaves the properties empty and is logged.
	 */
	public PropertyUtil(String fileName) {
		// The name is a resource path from the classpath root, with no leading slash.
		InputStream in = PropertyUtil.class.getClassLoader().getResourceAsStream(fileName);
		if (in == null) {
			LOGGER.warn("[" + fileName + "] is not on the classpath");
			return;
		}
		try {
			// Properties.load reads the stream as ISO-8859-1.
			properties.load(in);
		} catch (IOException e) {
			LOGGER.error("[" + fileName + "] can't be read", e);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				LOGGER.warn("can't close [" + fileName + "]");
			}
		}
	}

	/**
	 * The value trimmed, or null when the key is absent.
	 */
	public String getValue(String key) {
		String value = properties.getProperty(key);
		// Trimmed because Properties.load keeps trailing spaces in a value.
		return value == null ? null : value.trim();
	}
}
