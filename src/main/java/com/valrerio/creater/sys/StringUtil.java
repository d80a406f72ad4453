/*
 * Escapes strings for XML, HTML text, HTML attributes, SQL wildcard characters and SQL single
 * quotes, and builds nick names from underscore-separated field names. Each escape method passes
 * escapeString a replacement array and a function that maps a character to an index into that
 * array, or to a negative number. escapeString scans the source once and copies the unchanged
 * spans between matches. It creates no builder until the first match, so input with nothing to
 * escape comes back as the same String instance.
 */
package com.valrerio.creater.sys;

import com.valrerio.core.sys.DataNewDebug;
import com.google.common.base.Function;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;

import java.util.List;

/**
 * 字符串相关的函数。
 * 
 * 
 */
public final class StringUtil {
	private StringUtil() {

	}

	/**
	 * Each array's order must match the indexes its escape function returns: here 0 is '&', 1 is
	 * '<', 2 is '>' and 3 is the apostrophe.
	 */
	private static final String[] XML_ESCAPE = new String[] { "&amp;", "&lt;", "&gt;", "&apos;" };
	private static final String[] HTML_ATTRS = new String[] { "&amp;", "&lt;", "&quot;" };
	private static final String[] HTML = new String[] { "&amp;", "&lt;" };
	/**
	 * As Java literals these are two backslashes, backslash-percent and backslash-underscore.
	 */
	private static final String[] SqlReplacements = new String[] { "\\\\", "\\%", "\\_" };
	private static final String[] AposReplacement = new String[] { "''" };

	/**
	 * 转义字符串。
	 * 
	 * @param source
	 *            要转义的字符串， 如果Null或者空字符串返回空字符串.
	 * @param replaceString
	 *            转移后替换的字符串 。
	 * @param escapeFunc
	 *            如果这个字符是要转义的字符，返回小于replaceString的长度的下标，源字符串是这个字符就替换对应的replaceString节点。
	 *            不是转义字符，返回负数 。
	 * @return
	 */
	public static String escapeString(String source, String[] replaceString, Function<Character, Integer> escapeFunc) {
		// Null and empty both give "" before escapeFunc is checked, so a null function does not
		// fail on empty input.
		if (Strings.isNullOrEmpty(source)) {
			return "";
		}
		DataNewDebug.assertArgumentNull(escapeFunc, "escapeFunc", null);

		StringBuilder cachedStringBuilder = null;

		// start is the index of the first character not yet copied to the builder.
		int start = 0;
		int pos = 0;
		final int count = source.length();

		for (int i = 0; i < count; i++) {
			// The Integer is unboxed, so a function that returns null throws NullPointerException.
			pos = escapeFunc.apply(source.charAt(i));

			if (pos >= 0) {
				if (cachedStringBuilder == null) {
					cachedStringBuilder = new StringBuilder();
				}

				// Copies the plain span from start up to, but not including, the matched
				// character.
				cachedStringBuilder.append(source.substring(start, i));
				DataNewDebug.assertCondition(pos < replaceString.length,
						String.format("参数escapeFunc返回的值有误，replaceString的长度为%s，但是返回值却是%s，越界了", replaceString.length, pos), null);
				cachedStringBuilder.append(replaceString[pos]);

				// Moves start past the replaced character, which also makes start at least 1 after
				// any match.
				start = i + 1;
			}
		}

		// start is still 0 only when nothing matched, because any match sets it to i + 1.
		if (start == 0) {
			return source;
		}
		// Copies the tail after the last escaped character. Example: "a&b" gives "a", then
		// "&amp;", then "b".
		if (start < count) {
			cachedStringBuilder.append(source.substring(start, count));
		}

		return cachedStringBuilder.toString();
	}

	/**
	 * XML转义字符。
	 * 
	 * @param source
	 * @return
	 */
	public static String escapeXmlString(String source) {
		// Example: "a<b>" becomes "a&lt;b&gt;".
		return escapeString(source, XML_ESCAPE, new Function<Character, Integer>() {
			@Override
			public Integer apply(Character c) {
				switch (c) {
				case '&':
					return 0;
				case '<':
					return 1;
				case '>':
					return 2;
				case '\'':
					return 3;
				default:
					return -1;
				}
			}
		});
	}

	/**
	 * Html的 Attribute转义。
	 * 
	 * @param attr
	 * @return
	 */
	public static String escapeHtmlAttribute(String attr) {
		// Only '&', '<' and '"' are replaced, so x="1" becomes x=&quot;1&quot;.
		return escapeString(attr, HTML_ATTRS, new Function<Character, Integer>() {
			@Override
			public Integer apply(Character c) {
				switch (c) {
				case '&':
					return 0;
				case '<':
					return 1;
				case '"':
					return 2;
				default:
					return -1;
				}
			}
		});
	}

	/**
	 * 用来转义一个Html数据。
	 * 
	 * @param data
	 * @return
	 */
	public static String escapeHtml(String data) {
		// Only '&' and '<' are replaced, so "a<b" becomes "a&lt;b".
		return escapeString(data, HTML, new Function<Character, Integer>() {
			@Override
			public Integer apply(Character c) {
				switch (c) {
				case '&':
					return 0;
				case '<':
					return 1;
				default:
					return -1;
				}
			}
		});
	}

	/**
	 * 用来转义一个Sql语句。
	 * 
	 * @param source
	 * @return
	 */
	public static String escapeSqlString(String source) {
		// Example: "50%_a" becomes "50\%\_a", with each backslash, percent and underscore given a
		// backslash in front.
		return escapeString(source, SqlReplacements, new Function<Character, Integer>() {
			@Override
			public Integer apply(Character c) {
				switch (c) {
				case '\\':
					return 0;
				case '%':
					return 1;
				case '_':
					return 2;
				default:
					return -1;
				}
			}
		});
	}

	/**
	 * 用来转义单引号，在Sql里面单引号用''转义。
	 * 
	 * @param source
	 * @return
	 */
	public static String escapeAposString(String source) {
		// Example: "it's" becomes "it''s".
		return escapeString(source, AposReplacement, new Function<Character, Integer>() {
			@Override
			public Integer apply(Character c) {
				switch (c) {
				case '\'':
					return 0;
				default:
					return -1;
				}
			}
		});
	}

	private static String getPartName(String name) {
		if (Strings.isNullOrEmpty(name)) {
			return "";
		}
		// Upper-cases the first character and lower-cases the rest, so "uSER" becomes "User".
		return new StringBuilder(name.substring(0, 1).toUpperCase()).append(name.substring(1).toLowerCase()).toString();
	}

	/**
	 * 通过数据库字段名获取昵称。
	 * 
	 * @param fieldName
	 * @return
	 */
	public static String getNickName(String fieldName) {
		// Null and empty come back unchanged, so null stays null here, whereas the escape methods
		// return "".
		if (Strings.isNullOrEmpty(fieldName)) {
			return fieldName;
		}
		// 多段时去掉第一段（前缀），其余各段首字母大写后拼接
		List<String> fields = Splitter.on('_').omitEmptyStrings().splitToList(fieldName);
		// A single segment keeps its only part, so "name" and "__name__" both become "Name". Input
		// made only of underscores gives an empty list, and the loop below then returns "".
		if (fields.size() == 1) {
			return getPartName(String.valueOf(fields.get(0)));
		}
		StringBuilder builder = new StringBuilder();
		// Starts at 1 to drop the first segment, so "t_user_name" splits to [t, user, name] and
		// gives "UserName".
		for (int i = 1; i < fields.size(); i++) {
			builder.append(getPartName(String.valueOf(fields.get(i))));
		}
		return builder.toString();
	}

}
