/*
 * Compresses text or bytes with zlib Deflate and inflates them back, optionally wrapping the
 * compressed bytes in MIME Base64 text. The string forms run getBytes, then compress, then encode,
 * and decompress(String) reverses this by decoding first. Failures are printed and come back as
 * null rather than as exceptions. A string table can also be converted to and from a tag-delimited
 * text form.
 */
package com.valrerio.toolkit.helper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;

import java.util.Base64;

public class CompHelper {
	public static byte[] compress(String str, String charset) {
		byte[] bytes = getBytes(str, charset);
		return CompHelper.compress(bytes);
	}

	public static String compressToStr(String str, String charset) {
		byte[] bytes = CompHelper.compress(str, charset);
		if (bytes != null) {
			// Output has 76-character lines split by '\n' plus a trailing newline; the MIME
			// decoder in decompress skips those line breaks.
			return Base64.getMimeEncoder(76, new byte[] { '\n' }).encodeToString(bytes) + "\n";
		} else
			return null;
	}

	public static byte[] getBytes(String str, String charset) {
		if (str == null) {
			return null;
		}
		byte[] bytes = null;
		try {
			if (charset != null) {
				bytes = str.getBytes(charset);
			} else
				bytes = str.getBytes();
		} catch (UnsupportedEncodingException e) {
			// An unknown charset name leaves bytes null, and compress then passes that null
			// through.
			e.printStackTrace();
		}
		return bytes;
	}

	public static String compressToStr(byte[] bytes) {
		bytes = CompHelper.compress(bytes);
		if (bytes != null) {
			return Base64.getMimeEncoder(76, new byte[] { '\n' }).encodeToString(bytes) + "\n";
		} else
			return null;
	}

	public static byte[] compress(byte[] bytes) {
		// Fixed level 6 on Deflater's 0 to 9 scale.
		return compress(bytes, 6);
	}

	public static byte[] compress(byte[] bytes, int level) {
		if (bytes == null) {
			return null;
		}

		byte[] returnMe = null;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			Deflater l = new Deflater();
			l.setLevel(level);
			DeflaterOutputStream zos = new DeflaterOutputStream(bos, l);
			zos.write(bytes);
			// Closing finishes the deflate stream and flushes its last block; reading bos before
			// this would return truncated data.
			zos.close();
			returnMe = bos.toByteArray();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return returnMe;
	}

	public static String decompress(String str) {
		return decompress(str, null);
	}

	/**
	 * 利用zlib进行解压缩
	 * 
	 * @param str
	 *            已压缩的数据
	 * @return 解压缩得到的字符串
	 */
	public static String decompress(String str, String charset) {
		if (str != null) {
			try {
				byte[] bytes = Base64.getMimeDecoder().decode(str);
				return decompress(bytes, charset);
			} catch (Exception ex) {
				ex.printStackTrace();
				return null;
			}
		}
		return null;
	}

	public static String decompress(byte[] bytes) {
		return decompress(bytes, null);
	}

	public static String decompress(byte[] bytes, String charset) {
		// Empty input as well as null yields null, not an empty string.
		if (ArrayUtils.isEmpty(bytes)) {
			return null;
		}

		String result = null;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
			InflaterInputStream zos = new InflaterInputStream(bis);
			// Inflates in 1024-byte chunks until read reports end of stream with -1.
			byte[] bytes2 = new byte[1024];
			int readLength = zos.read(bytes2);
			while (readLength != -1) {
				bos.write(bytes2, 0, readLength);
				readLength = zos.read(bytes2);
			}

			zos.close();

			// A null charset falls back to the platform default encoding, as getBytes does, so
			// both sides must use the same charset.
			if (charset != null) {
				result = new String(bos.toByteArray(), charset);
			} else
				result = new String(bos.toByteArray());
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return result;
	}

	/**
	 * Runs the same loop as decompress but returns the raw inflated bytes; after an error it
	 * returns whatever was inflated before the failure.
	 */
	public static OutputStream decompress1(byte[] bytes) {
		if (ArrayUtils.isEmpty(bytes)) {
			return null;
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
			InflaterInputStream zos = new InflaterInputStream(bis);
			byte[] bytes2 = new byte[1024];
			int readLength = zos.read(bytes2);
			while (readLength != -1) {
				bos.write(bytes2, 0, readLength);
				readLength = zos.read(bytes2);
			}

			zos.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return bos;
	}

	public static String[][] toStringArray(String string) {
		if (StringUtils.isEmpty(string)) {
			return null;
		}
		// Rows are the texts between <r> and </r>, and cells the texts between <c> and </c>. A row
		// with no cells maps to null, and input with no rows yields null.
		String[] startStr = StringUtils.substringsBetween(string, "<r>",
				"</r>");
		if (startStr != null && startStr.length > 0) {
			String[][] returnMe = new String[startStr.length][];
			for (int i = 0; i < startStr.length; i++) {
				returnMe[i] = startStr[i] == null ? null : StringUtils
						.substringsBetween(startStr[i], "<c>", "</c>");
			}
			return returnMe;
		}
		return null;
	}

	public static String toString(String[][] table) {
		if (table == null) {
			return null;
		}
		String[] toLineString = new String[table.length];
		for (int i = 0; i < table.length; i++) {
			String[] row = table[i];
			// Example: {{"a","b"},{"c"}} becomes <r><c>a</c><c>b</c></r><r><c>c</c></r>. Cell text
			// is not escaped, so it must not contain these markers if toStringArray is to read it
			// back.
			toLineString[i] = "<c>" + StringUtils.join(row, "</c><c>") + "</c>";
		}
		return "<r>" + StringUtils.join(toLineString, "</r><r>") + "</r>";
	}

	public static StringBuffer toString(String[] values) {
		if (values == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < values.length; i++) {
			String data = values[i];
			// Nulls become empty strings and items are split by "${,}", so {"a",null,"b"} gives
			// a${,}${,}b.
			sb.append(BooleanUtils.toString(data == null, "", data));
			if (i < values.length - 1) {
				sb.append("${,}");
			}
		}
		return sb;
	}

}
