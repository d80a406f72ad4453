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
					// Only one leading separator is dropped: "a//" and "/b" give "a//b".
					path = path.substring(1);
				} else if (!endSep && !startSep) {
					builder.append(File.separatorChar);
				}
			}
			builder.append(path);
		}
		return builder.toString();
	}

	/** The prefix of a name that stands for a classpath resource. */
	public static final String RESOURCE_PREFIX = "resource:///";

	private static final String FILE_PREFIX = "file://";

	/**
	 * Opens a file for reading: "resource:///path" is a classpath resource, "file://path" and
	 * any other name a file.
	 */
	public static InputStream getStream(String fileName) {
		DataNewDebug.assertArgumentNullOrEmpty(fileName, "fileName", null);
		if (fileName.startsWith(RESOURCE_PREFIX)) {
			String path = fileName.substring(RESOURCE_PREFIX.length());
			// The thread's context loader first; PathUtil's own loader when the thread has none.
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			InputStream stream = (loader != null ? loader : PathUtil.class.getClassLoader()).getResourceAsStream(path);
			DataNewDebug.assertNotNull(stream, String.format("资源%s不存在", path), null);
			return stream;
		}
		String path = fileName.startsWith(FILE_PREFIX) ? fileName.substring(FILE_PREFIX.length()) : fileName;
		try {
			return new FileInputStream(path);
		} catch (FileNotFoundException e) {
			throw new DataNewException(String.format("文件%s不存在", path), e);
		}
	}
}
