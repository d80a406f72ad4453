package com.valrerio.toolkit;

import java.io.InputStream;

/**
 * Reads the settings files that ship inside the jar (class path root).
 */
public class TempUtil
{
	/**
	 * Opens a resource at the class path root, e.g. "db.config"; null when there is none.
	 */
	public static InputStream readFileFromJar(String fileName)
	{
		// Resolved by the class loader that loaded TempUtil, so the name takes no leading slash.
		return TempUtil.class.getClassLoader().getResourceAsStream(fileName);
	}
}
