/*
 * Loads a classpath properties file once into a static string map, then answers key lookups,
 * builds a DingTalkParam and gives the message app name from that map. init must run before any
 * getter, because the getters read the map directly and do not load it. init only prints load
 * errors, so callers get no exception. An optional tenant-aware sender, set through
 * setMessageSender, takes precedence for the message app name.
 */
package com.valrerio.dingtalk;

import com.valrerio.core.sys.DataNewDebug;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

public class DingTalkConfigUtil {

	private DingTalkConfigUtil() {
	}

	private static Properties loadProperties(String path)
			throws FileNotFoundException, IOException {
		Properties pro = null;

		pro = new Properties();
		pro.load(new FileInputStream(path));

		return pro;
	}

	private static String getBasePath(String fileName)
			throws UnsupportedEncodingException, FileNotFoundException {
		URL url = DingTalkConfigUtil.class.getResource("/" + fileName);
		if (url == null) {
			throw new FileNotFoundException();
		}

		// getPath keeps percent escapes such as %20 for a space, so the path is decoded before
		// FileInputStream opens it.
		return URLDecoder.decode(url.getPath(), "utf-8");
	}

	private static Map<String, String> configContent;

	/**
	 * Only the first call loads anything; later calls return the same map even for another
	 * fileName. The map is assigned before loading, so if loading then fails it stays empty and
	 * later calls do not retry.
	 */
	private static synchronized Map<String, String> loadConfigContentToCache(String fileName)
			throws FileNotFoundException, UnsupportedEncodingException,
			IOException {
		if (configContent == null) {
			configContent = new HashMap<String, String>();
			Properties pro = loadProperties(getBasePath(fileName));
			for (Map.Entry<Object, Object> e : pro.entrySet()) {
				if (e.getKey() != null && e.getValue() != null) {
					configContent.put(e.getKey().toString(), e.getValue()
							.toString());
				}
			}
		}

		return configContent;

	}

	public static String getConfigProperty(String key) {
		return configContent.get(key);
	}

	/**
	 * A missing or blank value falls back to the default; for example a value of "  " returns
	 * defaultValue.
	 */
	public static String getConfigProperty(String key, String defaultValue) {
		if (configContent.get(key) == null
				|| configContent.get(key).trim().equals("")) {
			return defaultValue;
		} else {
			return configContent.get(key);
		}
	}

	public static final String MICRO_APP_KEY = "microApp";

	/**
	 * Each key starting with "microApp", such as "microApp.crm", must hold a JSON object with
	 * agentId, shortName and fullName. If a field is missing, JSONObject throws.
	 */
	public static DingTalkParam getDingTalkParam() {
		Map<String, String> config = configContent;

		DingTalkParam param = new DingTalkParam(config.get("corpId"),
				config.get("corpSecret"), config.get("ssoSecret"));

		for (Map.Entry<String, String> e : config.entrySet()) {
			if (e.getKey().startsWith(MICRO_APP_KEY)) {
				JSONObject json = new JSONObject(e.getValue());
				param.addMicroAppParam(json.getLong("agentId"), json.getString("shortName"), json.getString("fullName"));
			}
		}

		return param;
	}

	public static void init(String fileName) {
		try {
			loadConfigContentToCache(fileName);
		} catch (FileNotFoundException e) {
			System.err.printf("未找到文件名[%s]的钉钉配置文件\n", fileName);
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static String getMessageAppName() {
		// Fails fast if the cache was never loaded.
		DataNewDebug.assertArgumentNull(configContent, "configContent", null);
		
		return configContent.get("messageAppName");
	}
	
	public interface IDingTalkMessageSender {
		String getMessageAppName(String tenantId);
	}
	
	/**
	 * A registered sender answers per tenant; without one, every tenant gets the single configured
	 * name.
	 */
	public static String getMessageAppName(String tenantId) {
		if (messageSender != null) {
			return messageSender.getMessageAppName(tenantId);
		}
		
		return getMessageAppName();
	}
	
	private static IDingTalkMessageSender messageSender;

	public static final IDingTalkMessageSender getMessageSender() {
		return messageSender;
	}

	public static final void setMessageSender(
			IDingTalkMessageSender messageSender) {
		DingTalkConfigUtil.messageSender = messageSender;
	}
	
}
