/*
 * Resolves a configured file name against the application folder its position selects, using the
 * current application settings.
 */
package com.valrerio.core.sys;

public final class FileUtil {
	private FileUtil() {
	}

	/**
	 * The full name of a file configured relative to one of the application's folders.
	 */
	public static String getRealFileName(String fileName, FilePathPosition position) {
		DataNewDebug.assertArgumentNull(fileName, "fileName", null);
		// A null position is treated like AbsolutePath, and the name is returned unchanged without
		// consulting the settings.
		if (position == null || position == FilePathPosition.AbsolutePath) {
			return fileName;
		}
		BaseAppSetting setting = BaseAppSetting.getInstance();
		DataNewDebug.throwIfNoAppSetting();
		switch (position) {
		case Application:
			return PathUtil.combine(setting.getAppPath(), fileName);
		case Error:
			return PathUtil.combine(setting.getErrorPath(), fileName);
		case Solution:
			return PathUtil.combine(setting.getSolutionPath(), fileName);
		// Only Xml reaches this default branch, because null and AbsolutePath have already
		// returned.
		default:
			return PathUtil.combine(setting.getXmlPath(), fileName);
		}
	}
}
