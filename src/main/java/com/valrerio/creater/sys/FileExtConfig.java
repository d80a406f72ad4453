package com.valrerio.creater.sys;

import com.google.common.base.Splitter;
import com.google.common.base.Strings;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * 上传允许的文件扩展名，配置形如".jpg,.png"（也可用;或|分隔，可写成*.jpg）
 */
public final class FileExtConfig {
	private final Set<String> allow = new LinkedHashSet<String>();

	private FileExtConfig() {
	}

	public static FileExtConfig parse(String fileExt) {
		FileExtConfig result = new FileExtConfig();
		if (!Strings.isNullOrEmpty(fileExt)) {
			// Example: "*.JPG; png|.gif" gives ".jpg", ".png", ".gif". Duplicates collapse in the
			// set, and the first-seen order is kept.
			for (String item : Splitter.onPattern("[,;|]").trimResults().omitEmptyStrings().split(fileExt)) {
				result.allow.add(normalize(item));
			}
		}
		return result;
	}

	private static String normalize(String ext) {
		String result = ext.startsWith("*") ? ext.substring(1) : ext;
		if (!result.startsWith(".")) {
			result = "." + result;
		}
		// Locale.ENGLISH keeps lowercasing independent of the default locale, for example a
		// Turkish dotless i.
		return result.toLowerCase(Locale.ENGLISH);
	}

	/**
	 * 允许的扩展名（小写，带"."）
	 */
	public Set<String> getAllow() {
		return allow;
	}

	/**
	 * 扩展名（如".jpg"）是否允许；没有配置时都允许
	 */
	public boolean match(String ext) {
		if (allow.isEmpty()) {
			return true;
		}
		// Once any extension is configured, a null or empty ext never matches.
		return !Strings.isNullOrEmpty(ext) && allow.contains(normalize(ext));
	}
}
