package com.valrerio.core.sys;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public final class PathUtil {
	private PathUtil() {
	}

	/**
	 * Joins path pieces with one separator between them; an absolute later piece does not
	 * restart the path, and null or empty pieces are skipped.
	 */
	public static String combine(String... paths) {
		StringBuilder builder = new StringBuilder();
		for (String path : paths) {
			if (path == null || path.length() == 0) {
				continue;
			}
			if (builder.length() > 0) {
				char last = builder.charAt(builder.length() - 1);
				boolean endSep = last == '/' || last == '\\';
				boolean startSep = path.charAt(0) == '/' || path.charAt(0) == '\\';
				if (endSep && startSep) {
					path = path.substring(1);
				} else if (!endSep && !startSep) {
					builder.append(File.separatorChar);
				}
			}
			builder.append(path);
		}
		return builder.toString();
	}

	/** Opens a file for reading. */
	public static InputStream getStream(String fileName) {
		DataNewDebug.assertArgumentNullOrEmpty(fileName, "fileName", null);
		try {
			return new FileInputStream(fileName);
		} catch (FileNotFoundException e) {
			throw new DataNewException(String.format("文件%s不存在", fileName), e);
		}
	}
}
