package com.valrerio.creater.sys;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 网络相关的工具
 */
public final class NetUtil {
	/**
	 * Filled only in the static block and only read afterwards. Keys are lowercase extensions
	 * without the dot.
	 */
	private static final Map<String, String> CONTENT_TYPES = new HashMap<String, String>();

	static {
		String[][] types = { { "txt", "text/plain" }, { "htm", "text/html" }, { "html", "text/html" },
				{ "xml", "text/xml" }, { "css", "text/css" }, { "js", "application/javascript" },
				{ "json", "application/json" }, { "jpg", "image/jpeg" }, { "jpeg", "image/jpeg" },
				{ "gif", "image/gif" }, { "png", "image/png" }, { "bmp", "image/bmp" }, { "ico", "image/x-icon" },
				{ "svg", "image/svg+xml" }, { "pdf", "application/pdf" }, { "zip", "application/zip" },
				{ "rar", "application/x-rar-compressed" }, { "gz", "application/x-gzip" },
				{ "doc", "application/msword" },
				{ "docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document" },
				{ "xls", "application/vnd.ms-excel" },
				{ "xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" },
				{ "ppt", "application/vnd.ms-powerpoint" },
				{ "pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation" },
				{ "mp3", "audio/mpeg" }, { "mp4", "video/mp4" } };
		for (String[] type : types) {
			CONTENT_TYPES.put(type[0], type[1]);
		}
	}

	private NetUtil() {
	}

	/**
	 * 由文件名或扩展名（如"a.xls"、".js"、"png"）得到MIME类型，未知的为application/octet-stream
	 */
	public static String getContentType(String fileName) {
		if (fileName == null) {
			return ContentTypeConst.BINARY;
		}
		// With no dot, lastIndexOf gives -1, so the whole name is the extension: "png" gives
		// "png", "a.XLS" gives "xls". A trailing dot gives "", which maps to the binary type.
		String ext = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.ENGLISH);
		String result = CONTENT_TYPES.get(ext);
		return result == null ? ContentTypeConst.BINARY : result;
	}
}
