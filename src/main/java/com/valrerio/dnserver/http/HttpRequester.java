/*
 * Joins the params into a form body, posts it over one HttpURLConnection and turns the reply bytes
 * into an HttpResponse. The charset comes from the reply's Content-Type and falls back to
 * defaultContentEncoding.
 */
package com.valrerio.dnserver.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.io.IOUtils;

/**
 * Sends a form POST and reads the answer as text in the answer's charset, else the default
 * content encoding.
 */
public class HttpRequester {

	/**
	 * Used only when the reply names no charset; setDefaultContentEncoding changes it for later
	 * calls.
	 */
	private String defaultContentEncoding = "UTF-8";

	public void setDefaultContentEncoding(String defaultContentEncoding) {
		this.defaultContentEncoding = defaultContentEncoding;
	}

	/**
	 * @param params 参数值须已由调用者做URL编码
	 */
	public HttpResponse sendPost(String urlString, Map<String, String> params) throws IOException {
		// Entries are joined as key=value with '&' in the map's iteration order; a null value
		// becomes "key=", and null params send an empty body.
		StringBuffer body = new StringBuffer();
		if (params != null) {
			for (Iterator<Map.Entry<String, String>> it = params.entrySet().iterator(); it.hasNext();) {
				Map.Entry<String, String> entry = it.next();
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
			}
		}
		HttpURLConnection con = (HttpURLConnection) new URL(urlString).openConnection();
		try {
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setConnectTimeout(30000);
			con.setReadTimeout(300000);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = con.getOutputStream();
			// ISO-8859-1 writes each char as one byte, so the body has to be URL-encoded ASCII
			// already.
			out.write(body.toString().getBytes("ISO-8859-1"));
			out.close();
			int code = con.getResponseCode();
			// For status 400 and up the body is read from the error stream; a missing stream
			// leaves the content empty.
			InputStream in = code >= 400 ? con.getErrorStream() : con.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			if (in != null) {
				IOUtils.copy(in, bytes);
				in.close();
			}
			String encoding = charset(con.getContentType());
			return new HttpResponse(code, bytes.toString(encoding == null ? defaultContentEncoding : encoding));
		} finally {
			con.disconnect();
		}
	}

	private static String charset(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					// "text/html; charset=GBK" gives "GBK"; the prefix check ignores case.
					return part.substring(8).trim();
				}
			}
		}
		return null;
	}
}
