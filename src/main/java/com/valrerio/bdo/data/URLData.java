/*
 * Supplies the raw bytes of a data file, taking them either from a byte array handed in through
 * list4Byte or by downloading from the configured data URL. invokeURL prefers the preset array.
 * For https it signs the request and decodes the reply through the privilege helper tied to the
 * report's cached session. For plain http it reads the whole response into memory. However the
 * bytes arrive, they are decompressed when the compressed flag is set.
 */
package com.valrerio.bdo.data;

import com.valrerio.cache.ReportCacheManager;
import com.valrerio.excel.ercache.ErCache;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.privilege.commom.IPrivilegeHelper;
import com.valrerio.privilege.commom.PrivilegeHelperManager;
import com.valrerio.toolkit.helper.CompHelper;
import com.valrerio.toolkit.http.HttpUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * <p>
 * Description: 功能简述 URL数据对象，从网络上动态读取数据文件，最好避免超大数据量的读取,否则会发生内存溢出
 * <p>
 */
public class URLData extends DynamicData {

	/**
	 * Preset content; when non-null, invokeURL returns it (decompressed if flagged) and never
	 * opens the URL.
	 */
	private byte[] datas;

	public void list4Byte(byte[] datas) {
		this.datas = datas;
	}

	private static int BUFFER_SIZE = 8192;

	protected static int dataType = 4; // 1、3:按字节流读取，其余按字符流读取

	/**
	 * Stores URL, compression flag and charset in the inherited fields that invokeURL later reads.
	 */
	public URLData(String urlString, boolean compressedData, String charsetName) {
		this.setDataURL(urlString);
		this.setCompressedData(compressedData);
		this.setCharsetName(charsetName);
	}

	public URLData() {
	}

	@Override
	public List<List<String>> readData(Header header, String cacheId) throws Exception {
		return null;
	}

	/**
	 * 
	 * 读取数据，如果是加密的，优先解密
	 * 
	 * @throws Exception
	 * @return byte[]
	 */
	public byte[] invokeURL(Header header, String cacheId) throws Exception {

		BufferedInputStream bis = null;
		ByteArrayOutputStream bos = null;
		HttpURLConnection httpUrl = null;
		URL url = null;
		byte[] buf = new byte[BUFFER_SIZE];
		int size = 0;
		byte[] urlData = null;
		try {
			if (datas != null) { // 已有数据，优先考虑
				urlData = datas;
				if (isCompressedData()) {
					urlData = UnZipData(urlData);
				}
			} else if (datas == null && StringUtils.isNotEmpty(getDataURL())) {// 直接从url读取
				String urlStr = getDataURL();
				// Only the last path segment is checked and encoded; a name with CJK characters is
				// replaced by its UTF-8 percent-encoded form while earlier segments stay
				// unchanged.
				String docname = urlStr.substring(urlStr.lastIndexOf("/") + 1);
				if (isContainChinese(docname)) {// 文件名含有中文字符时进行编码
					urlStr = urlStr.substring(0, urlStr.lastIndexOf("/")) + "/"
							+ URLEncoder.encode(docname, "utf-8");
				}

				if (urlStr.trim().toLowerCase().startsWith("https")) {// https方式，带签名和解密
					Map<String, String> headers = new HashMap<String, String>();
					ReportCacheManager cacheMgr = ReportCacheManager.getInstance(header
							.getTargetVolume());
					// The cache entry for cacheId must exist, because its session id selects the
					// privilege helper; with no helper the URL goes out unsigned and the reply is
					// used undecoded.
					ErCache erCache = (ErCache) cacheMgr.getCacheObject(cacheId);
					String sessionId = erCache.getSessionId();
					IPrivilegeHelper privilegeHelper = PrivilegeHelperManager.getInstance()
							.getPrivilegeHelperPool().getPrivilegeHelper(sessionId);
					if (privilegeHelper != null) {
						urlStr = privilegeHelper.getSignUrl(urlStr, headers, "GET");
					}
					String resp = HttpUtils.httpsGet(urlStr, headers);
					// A blank reply leaves urlData null.
					if (StringUtils.isNotBlank(resp)) {
						if (privilegeHelper != null) {
							resp = privilegeHelper.decodeData(resp);
						}
						if (isCompressedData()) {
							resp = CompHelper.decompress(resp, "UTF-8");
						}
						urlData = resp.getBytes(this.getCharsetName());
					}
				} else {// http://无密码
					try {
						url = new URL(urlStr);
						httpUrl = (HttpURLConnection) url.openConnection();
						httpUrl.connect();
						bis = new BufferedInputStream(httpUrl.getInputStream());
						bos = new ByteArrayOutputStream();
						while ((size = bis.read(buf)) != -1) {
							bos.write(buf, 0, size);
						}

						// Result types 1 and 3 keep the bytes as received; the others are decoded
						// and re-encoded with the same charset, which replaces malformed
						// sequences.
						if (1 == getResultType() || 3 == getResultType()) {
							urlData = bos.toByteArray();
						} else {
							// 字符流：按字符串转换后再转为指定编码的byte[]
							urlData = new String(bos.toByteArray(), this.getCharsetName()).getBytes(this.getCharsetName());

						}

					} finally {
						// 因为datas!=null&&StringUtils.isNotEmpty(getDataURL())优先考虑datas，所以这里需要加判断
						if (datas == null && StringUtils.isNotEmpty(getDataURL())) {
							if (httpUrl != null) httpUrl.disconnect();
							if (bis != null) bis.close();
							if (bos != null) bos.close();
						}
					}
					if (isCompressedData()) {
						urlData = UnZipData(urlData);
					}
				}
			}
		} catch (Exception e) {
			throw e;
		}

		return urlData;
	}

	/**
	 * Delegates to CompHelper.decompress1, whose result must be a ByteArrayOutputStream; closing
	 * such a stream has no effect, so its bytes are still readable afterwards.
	 */
	public static byte[] UnZipData(byte[] byt) throws IOException {
		ByteArrayOutputStream bos = null;
		try {
			bos = (ByteArrayOutputStream) CompHelper.decompress1(byt);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			bos.close();
		}

		return bos.toByteArray();
	}

	/**
	 * 
	 * byte转inputstream
	 * 
	 * @return InputStream
	 */
	public static final InputStream byte2Input(byte[] buf) {
		return new ByteArrayInputStream(buf);
	}

	/**
	 * 判断是否含有中文字符
	 * 
	 * @param str
	 * @return 含有中文字符返回true
	 */
	public static boolean isContainChinese(String str) {

		// Matches any character in U+4E00 to U+9FA5; one such character anywhere in the string
		// makes the result true.
		Pattern p = Pattern.compile("[\u4E00-\u9FA5]");
		Matcher m = p.matcher(str);
		if (m.find()) {
			return true;
		}
		return false;
	}

	@Override
	public Object clone() {
		URLData obj = null;
		obj = (URLData) super.clone();
		return obj;
	}

}
