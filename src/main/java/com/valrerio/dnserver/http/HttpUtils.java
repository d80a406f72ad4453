/*
 * Builds the servlets' XML answers, a UTF-8 Response root with Errors and Infos lists. It wraps
 * compressed data as a D element holding its Base64 and original length, and unwraps it again
 * through CompHelper. It also normalizes and filters report parameter strings, and posts forms
 * through HttpRequester, turning error statuses into IOException.
 */
package com.valrerio.dnserver.http;

import com.valrerio.util.CompressedData;
import com.valrerio.toolkit.helper.CompHelper;

import java.io.IOException;
import java.io.StringReader;
import java.util.Base64;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * XML answers of the http servlets, compressed report data in XML, report parameter strings and
 * the POST to a volume's external result interface.
 */
public class HttpUtils {

	/** 报表结果保存在应用（卷）中 */
	public static final int SAVA_TYPE_DEFAULT = 0;

	/** 报表结果由应用配置的外部接口保存（volume配置 saveType=1） */
	public static final int SAVA_TYPE_EXT = 1;

	/** 由服务器生成、客户端不能传入的报表参数的前缀 */
	private static final String SYS_PARAM_PREFIX = "DN_";

	/**
	 * 回答文档：UTF-8，根元素 Response。
	 */
	public static Document createDoc() {
		Document doc = DocumentHelper.createDocument();
		doc.setXMLEncoding("UTF-8");
		doc.addElement("Response");
		return doc;
	}

	/** Response/Errors/Error */
	public static void addError(Element root, String error) {
		add(root, "Errors", "Error", error);
	}

	/** Response/Infos/Info */
	public static void addInfo(Element root, String info) {
		add(root, "Infos", "Info", info);
	}

	/**
	 * The list element is made on first use and reused afterwards, so two addError calls give one
	 * Errors with two Error children; null text becomes an empty element.
	 */
	private static void add(Element root, String listName, String name, String text) {
		Element list = root.element(listName);
		if (list == null) {
			list = root.addElement(listName);
		}
		list.addElement(name).addText(text == null ? "" : text);
	}

	/**
	 * 以表单POST发送参数（参数值已由调用者编码），返回回答的文本（UTF-8）。
	 */
	public static String sendHttpPost(String url, Map<String, String> params) throws IOException {
		HttpRequester requester = new HttpRequester();
		requester.setDefaultContentEncoding("UTF-8");
		HttpResponse response = requester.sendPost(url, params);
		// The reply body is not kept for error statuses; only the code and the URL go into the
		// exception message.
		if (response.getCode() >= 400) {
			throw new IOException("HTTP " + response.getCode() + " " + url);
		}
		return response.getContent();
	}

	/**
	 * 参数串 "a=1;b=2" 或 "a=1&amp;b=2" 转为报表参数串 "a=1;b=2;"，丢掉没有名称的项。
	 */
	public static String getParams(String paramInfo) {
		StringBuffer sb = new StringBuffer();
		if (StringUtils.isBlank(paramInfo)) {
			return sb.toString();
		}
		// Either separator splits items, so "a=1&b=2;=x;c" gives "a=1;b=2;" because "=x" has its
		// '=' at position 0 and "c" has none. Names are trimmed and values are kept as written.
		String[] items = paramInfo.split("[;&]");
		for (int i = 0; i < items.length; i++) {
			String item = items[i].trim();
			int pos = item.indexOf('=');
			if (pos > 0) {
				sb.append(item.substring(0, pos).trim()).append('=').append(item.substring(pos + 1)).append(';');
			}
		}
		return sb.toString();
	}

	/**
	 * 去掉客户端参数串中服务器自用（DN_开头）的参数。
	 */
	public static String filterSysParams(String paramInfo) {
		if (StringUtils.isBlank(paramInfo)) {
			return paramInfo;
		}
		StringBuffer sb = new StringBuffer();
		String[] items = paramInfo.split(";");
		for (int i = 0; i < items.length; i++) {
			// Blank items are dropped and the prefix check ignores case, so "dn_user=1;x=2" gives
			// "x=2;"; only ';' separates items here.
			if (items[i].trim().length() > 0 && !items[i].trim().toUpperCase().startsWith(SYS_PARAM_PREFIX)) {
				sb.append(items[i]).append(';');
			}
		}
		return sb.toString();
	}

	/**
	 * 压缩数据的XML元素：&lt;D L="原长度"&gt;&lt;![CDATA[压缩数据的Base64]]&gt;&lt;/D&gt;
	 */
	public static Element buildCompXml2(CompressedData data) {
		Element element = DocumentHelper.createElement("D");
		// Null data, or data without compressed bytes, yields an empty D element with no L
		// attribute.
		if (data != null && data.getCompedText() != null) {
			element.addAttribute("L", String.valueOf(data.getOrigLength()));
			// The MIME Base64 encoder breaks long output into lines of 76 characters.
			element.addCDATA(Base64.getMimeEncoder().encodeToString(data.getCompedText()));
		}
		return element;
	}

	/** buildCompXml2 的文本 */
	public static String buildCompXml(CompressedData data) {
		return buildCompXml2(data).asXML();
	}

	/**
	 * buildCompXml 的逆过程：还原压缩前的文本；不是压缩数据的XML时原样返回。
	 */
	public static String getCompData(String compXml) {
		// Blank text, or text that does not start with "<D" after trimming, is taken as
		// uncompressed and returned unchanged.
		if (StringUtils.isBlank(compXml) || !compXml.trim().startsWith("<D")) {
			return compXml;
		}
		try {
			Element element = new SAXReader().read(new StringReader(compXml)).getRootElement();
			String text = element.getText();
			// A D element with no text, as built for null data, gives "".
			if (StringUtils.isBlank(text)) {
				return "";
			}
			return CompHelper.decompress(text.trim(), "UTF-8");
		} catch (DocumentException e) {
			// Parse failures surface as IllegalArgumentException carrying the parser's message.
			throw new IllegalArgumentException("compressed data unreadable: " + e.getMessage(), e);
		}
	}
}
