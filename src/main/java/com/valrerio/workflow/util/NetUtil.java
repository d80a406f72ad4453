/*
 * Sends an HTTP GET or POST and reads the response body as Xml into an object supplied by the
 * caller; both public methods go through one private request routine. An HTTP status of 400 or
 * more, or a body that ObjectUtil.readXml rejects, surfaces as IOException, and the connection is
 * disconnected on every path.
 */
package com.valrerio.workflow.util;

import com.valrerio.core.sys.DataNewException;
import com.valrerio.core.sys.ObjectUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP访问：发出GET或POST请求，把返回的Xml读入给定的对象；访问失败或返回的不是Xml时抛出IOException。
 */
public final class NetUtil {
	/**
	 * Not meant to be instantiated; only the static methods are used.
	 */
	private NetUtil() {
	}

	/**
	 * 以GET方式访问url，返回的Xml读入result后返回result。
	 */
	public static <T> T httpGet(String url, T result) throws IOException {
		return request(url, "GET", null, result);
	}

	/**
	 * 以POST方式把body（UTF-8）发送到url，返回的Xml读入result后返回result。
	 */
	public static <T> T httpPost(String url, String body, T result) throws IOException {
		// A null body becomes empty, so a POST still opens the output stream and sends its
		// Content-Type. GET passes null, which skips the body block entirely.
		return request(url, "POST", body == null ? "" : body, result);
	}

	private static <T> T request(String url, String method, String body, T result) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod(method);
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				try {
					out.write(body.getBytes("UTF-8"));
				} finally {
					out.close();
				}
			}
			int code = conn.getResponseCode();
			// Checked before the body is read, so the error carries the status; for example, 404
			// with the message "Not Found" becomes "HTTP 404 Not Found".
			if (code >= 400) {
				throw new IOException(String.format("HTTP %d %s", code, conn.getResponseMessage()));
			}
			InputStream in = conn.getInputStream();
			try {
				ObjectUtil.readXml(result, in);
			} catch (DataNewException e) {
				// Wraps the parse failure so that callers handle only IOException; the original
				// exception is kept as the cause.
				throw new IOException("返回内容不是有效的Xml：" + e.getMessage(), e);
			} finally {
				in.close();
			}
			// Returns the same object that was passed in, now filled from the response.
			return result;
		} finally {
			conn.disconnect();
		}
	}
}
