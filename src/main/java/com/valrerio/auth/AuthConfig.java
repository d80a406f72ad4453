/*
 * Holds license and edition settings as plain fields with getters and setters, plus a map of
 * extended attributes. A process-wide instance is created eagerly and can be filled from a file
 * through initInstance. Settings can be loaded from a JDOM Element, a file path or a byte array;
 * the two stream forms wrap their input in DNIOInputStream, parse it with SAXBuilder and pass the
 * root element to read(Element). read(Element) overwrites the mapped fields from element
 * attributes, turning missing numbers into 0 and missing booleans into false. Extended attributes
 * travel as one "key:value, key:value" string through setAttrs and getAttrs.
 */
package com.valrerio.auth;

import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.toolkit.common.UUID;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * 描述dnserver各版本授权配置。
 */
public class AuthConfig {
	/**
	 * Sentinel for an unlimited count; maxVolumes and maxUsers default to it.
	 */
	public static final int INT_INFINITY = -1;
	/**
	 * Codes stored in versionCategory.
	 */
	public static final int VER_CATEGORY_DEV = 0;
	public static final int VER_CATEGORY_ENT = 1;
	public static final int VER_CATEGORY_SAAS = 2;
	/**
	 * Codes stored in versionType.
	 */
	public static final int VER_TYPE_BASIC = 0;
	public static final int VER_TYPE_STANDARD = 1;
	public static final int VER_TYPE_ADVANCED = 2;
	public static final int VER_TYPE_FULL = 3;

	/**
	 * Created at class load, so getInstance never returns null; initInstance fills this same
	 * object in place rather than replacing it.
	 */
	private static AuthConfig instance = new AuthConfig();

	public static void initInstance(String path) throws Exception {
		instance.read(path);
	}

	/**
	 * guid
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String guid = UUID.randomUUID().toString();
	/** 无授权状态 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private boolean emptyAuth = false;
	/** 是否为试用版 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private boolean trialVersion = false;
	/** 平台名称 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String platformName = "易客开发平台";
	/** 平台描述 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String platformDesc = "个性化、快速的应用软件开发平台";
	/** 平台版本 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String platformVersion = "6.4";
	/** 版本分类, 开发版, 企业版, 云计算版 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private int versionCategory = AuthConfig.VER_CATEGORY_DEV;
	/** 版本类型, 基本版, 标准版，高级版,完全版 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private int versionType = AuthConfig.VER_TYPE_BASIC;
	/** 版本名称 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String versionName;
	/** 行业版本名称 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String tradeName;
	/** 系统名称 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String systemName = null;
	/** 系统版本 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String systemVersion = "1.0";
	/** 授权用户名称 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String authorizedUser;
	/** 终端用户名称 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String finalUser;
	/** 是否启用Excel导出 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private boolean excelEnabled = true;
	/** 是否无限期授权 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private boolean unlimitDate = true;
	/** 截至日期 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private long lastDate = 0;
	/** 授权类型 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private int licType = 0;
	/** 主板序列号 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String mainBoardSN;
	/** 最大域个数 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private int maxVolumes = INT_INFINITY;
	/** 最大用户个数 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private int maxUsers = INT_INFINITY;
	/** 扩展属性 */
	private Map xattrs = new HashMap();

	/**
	 * 从Element读取配置信息
	 */
	public void read(Element ele) {
		// Each mapped field is overwritten, so a missing attribute yields null for strings, 0 for
		// numbers and false for flags instead of the field default; no MaxUsers attribute gives 0,
		// not INT_INFINITY. emptyAuth and versionName are not read and keep their values.
		guid = ele.getAttributeValue("Guid");
		platformName = ele.getAttributeValue("PlatformName");
		platformDesc = ele.getAttributeValue("PlatformDesc");
		platformVersion = ele.getAttributeValue("PlatformVersion");
		versionCategory = intValue("VersionCategory", ele);
		versionType = intValue("VersionType", ele);
		tradeName = ele.getAttributeValue("TradeName");
		systemName = ele.getAttributeValue("SystemName");
		systemVersion = ele.getAttributeValue("SystemVersion");
		// LastDate is parsed as yyyy-MM-dd in the JVM's default time zone into epoch milliseconds;
		// on a ParseException the trace is printed and lastDate keeps its previous value.
		String date = ele.getAttributeValue("LastDate");
		try {
			lastDate = new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		unlimitDate = booleanValue("UnlimitDate", ele);
		trialVersion = booleanValue("TrialVersion", ele);
		// excelEnabled is read from the ExcelReport attribute, not from one named after the field.
		excelEnabled = booleanValue("ExcelReport", ele);
		maxUsers = intValue("MaxUsers", ele);
		maxVolumes = intValue("MaxVolumes", ele);
		finalUser = ele.getAttributeValue("FinalUser");
		authorizedUser = ele.getAttributeValue("AuthorizedUser");
		licType = intValue("LicType", ele);
		// setAttrs clears the map first, so attributes from an earlier read or putAttr are dropped
		// even when Attrs is absent.
		mainBoardSN = ele.getAttributeValue("MainBoardSN");
		// 从Attrs属性读取扩展属性
		setAttrs(ele.getAttributeValue("Attrs"));
	}

	/**
	 * 从xml文件读取配置信息
	 * 
	 * @param filePath
	 *            加密授权文件路径
	 * @throws Exception
	 */
	public void read(String filePath) throws Exception {
		// The stream is closed in finally whether or not parsing succeeds; exceptions from
		// opening, parsing or read(Element) reach the caller.
		DNIOInputStream inputStream = null;
		try {
			inputStream = new DNIOInputStream(new FileInputStream(filePath));
			// SAXBuilder(false) builds without DTD validation, and the two features are set before
			// build so external entities are not resolved.
			SAXBuilder reader = new SAXBuilder(false);
			// 不解析外部实体
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = reader.build(inputStream);
			Element root = doc.getRootElement();
			read(root);
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
		}
	}

	/**
	 * Same parse-and-read sequence as the file form, over an in-memory byte array.
	 */
	public void read(byte[] authInfo) throws Exception {
		DNIOInputStream inputStream = null;
		try {
			inputStream = new DNIOInputStream(
					new ByteArrayInputStream(authInfo));
			SAXBuilder reader = new SAXBuilder(false);
			// 不解析外部实体
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = reader.build(inputStream);
			Element root = doc.getRootElement();
			read(root);
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
		}
	}

	/**
	 * Missing or empty text returns false; other text goes through Boolean.valueOf, which is true
	 * only for "true" in any case, so "yes" gives false.
	 */
	public boolean booleanValue(String attrName, Element ele) {
		String attributeValue = ele.getAttributeValue(attrName);
		if (isNotEmpty(attributeValue)) {
			return Boolean.valueOf(attributeValue);
		}
		return false;
	}

	public int intValue(String attrName, Element ele) {
		String attributeValue = ele.getAttributeValue(attrName);
		return toInt(attributeValue);
	}

	/**
	 * Missing, empty or non-numeric text yields 0, the last case also printing a trace; the text
	 * is not trimmed, so " 5" yields 0 as well.
	 */
	public static int toInt(String attributeValue) {
		if (isNotEmpty(attributeValue)) {
			try {
				return Integer.parseInt(attributeValue);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	/**
	 * Same test as toInt without the trace, so a caller can tell a real 0 from unparseable text.
	 */
	public static boolean isInt(String attr) {
		if (isNotEmpty(attr)) {
			try {
				Integer.parseInt(attr);
				return true;
			} catch (NumberFormatException e) {
			}
		}
		return false;
	}

	/**
	 * The addAttr overloads write a string only when non-empty and a boolean only when true; ints
	 * are always written.
	 */
	private void addAttr(Element eltRoot, String attr, String attrName) {
		if (isNotEmpty(attr)) {
			eltRoot.setAttribute(attrName, attr);
		}
	}

	private void addAttr(Element eltRoot, boolean attr, String attrName) {
		if (attr) {
			eltRoot.setAttribute(attrName, String.valueOf(attr));
		}
	}

	private void addAttr(Element eltRoot, int attr, String attrName) {
		eltRoot.setAttribute(attrName, String.valueOf(attr));
	}

	public static boolean isNotEmpty(String str) {
		return str != null && str.length() > 0;
	}

	public static AuthConfig getInstance() {
		return instance;
	}

	public String getAuthorizedUser() {
		return authorizedUser;
	}

	public void setAuthorizedUser(String authorizedUser) {
		this.authorizedUser = authorizedUser;
	}

	public boolean isExcelEnabled() {
		return excelEnabled;
	}

	public void setExcelEnabled(boolean excelEnabled) {
		this.excelEnabled = excelEnabled;
	}

	public String getFinalUser() {
		return finalUser;
	}

	public void setFinalUser(String finalUser) {
		this.finalUser = finalUser;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public long getLastDate() {
		return lastDate;
	}

	public void setLastDate(long lastDate) {
		this.lastDate = lastDate;
	}

	/**
	 * A blank pattern means yyyy-MM-dd, and a pattern SimpleDateFormat rejects falls back to
	 * yyyy-MM-dd; a lastDate of 0 formats as the epoch day in the default time zone.
	 */
	public String returnFormatedLastDate(String formatPattern) {
		String result = null;
		if (StringUtils.isBlank(formatPattern)) {
			formatPattern = "yyyy-MM-dd";
		}
		try {
			result = new SimpleDateFormat(formatPattern).format(lastDate);
		} catch (Exception e) {
			result = new SimpleDateFormat("yyyy-MM-dd").format(lastDate);
		}
		return result;
	}

	public int getLicType() {
		return licType;
	}

	public void setLicType(int licType) {
		this.licType = licType;
	}

	public String getMainBoardSN() {
		return mainBoardSN;
	}

	public void setMainBoardSN(String mainBoardSN) {
		this.mainBoardSN = mainBoardSN;
	}

	public int getMaxUsers() {
		return maxUsers;
	}

	public void setMaxUsers(int maxUsers) {
		this.maxUsers = maxUsers;
	}

	public int getMaxVolumes() {
		return maxVolumes;
	}

	public void setMaxVolumes(int maxVolumes) {
		this.maxVolumes = maxVolumes;
	}

	public String getPlatformDesc() {
		return platformDesc;
	}

	public void setPlatformDesc(String platformDesc) {
		this.platformDesc = platformDesc;
	}

	public String getPlatformName() {
		return platformName;
	}

	public void setPlatformName(String platformName) {
		this.platformName = platformName;
	}

	public String getPlatformVersion() {
		return platformVersion;
	}

	public void setPlatformVersion(String platformVersion) {
		this.platformVersion = platformVersion;
	}

	public String getSystemName() {
		return systemName;
	}

	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}

	public String getSystemVersion() {
		return systemVersion;
	}

	public void setSystemVersion(String systemVersion) {
		this.systemVersion = systemVersion;
	}

	public String getTradeName() {
		return tradeName;
	}

	public void setTradeName(String tradeName) {
		this.tradeName = tradeName;
	}

	public boolean isTrialVersion() {
		return trialVersion;
	}

	public void setTrialVersion(boolean trialVersion) {
		this.trialVersion = trialVersion;
	}

	public boolean isUnlimitDate() {
		return unlimitDate;
	}

	public void setUnlimitDate(boolean unlimitDate) {
		this.unlimitDate = unlimitDate;
	}

	public int getVersionCategory() {
		return versionCategory;
	}

	public void setVersionCategory(int versionCategory) {
		this.versionCategory = versionCategory;
	}

	public int getVersionType() {
		return versionType;
	}

	public void setVersionType(int versionType) {
		this.versionType = versionType;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public boolean isEmptyAuth() {
		return emptyAuth;
	}

	public void setEmptyAuth(boolean emptyAuth) {
		this.emptyAuth = emptyAuth;
	}

	/**
	 * 从扩展属性Map获取扩展属性
	 * 
	 * @param name
	 *            属性名
	 * @return 属性值
	 */
	public Object attr(String name) {
		// Returns null both for an absent key and for a key stored without a value, since setAttrs
		// stores bare keys with null.
		return xattrs.get(name);
	}

	/**
	 * 将属性放入扩展属性Map
	 * 
	 * @param name
	 *            属性名
	 * @param value
	 *            属性值
	 */
	public void putAttr(String name, Object value) {
		xattrs.put(name, value);
	}

	/**
	 * 获取格式化(key:value, key1:value1)后的所有扩展属性
	 * 
	 * @return 所有属性String
	 */
	public String getAttrs() {
		// Entries are joined as key:value with ", " between them in HashMap iteration order, which
		// is unspecified; a map holding a=1 and b=null can give "a:1, b:null". An empty map
		// returns null, not an empty string.
		if (xattrs.isEmpty()) {
			return null;
		}
		StringBuffer buf = new StringBuffer();
		for (Iterator i = xattrs.entrySet().iterator(); i.hasNext();) {
			Map.Entry o = (Map.Entry) i.next();
			if (o != null) {
				buf.append(o.getKey() + ":" + o.getValue());
			}
			if (i.hasNext()) {
				buf.append(", ");
			}
		}
		return buf.toString();
	}

	/**
	 * 将给出的扩展属性串(key:value,key1:value1)装入属性Map对象
	 * 
	 * @param attrs
	 */
	public void setAttrs(String attrs) {
		// Each comma piece is split on ':': one part stores the key with null, two parts store key
		// and value, and three or more, e.g. "t:1:2", are dropped. split discards trailing
		// empties, so "k:" stores k with null. Nothing is trimmed, so "a:1, b:2" stores keys "a"
		// and " b".
		xattrs.clear();
		if (attrs == null || attrs.trim().length() == 0) {
			return;
		}
		String[] attrArray = attrs.split(",");
		if (attrArray == null) {
			return;
		}
		for (int i = 0; i < attrArray.length; i++) {
			String attr = attrArray[i];
			if (attr == null) {
				continue;
			}
			String[] keyValue = attr.split(":");
			if (keyValue.length == 1) {
				xattrs.put(keyValue[0], null);
			}
			if (keyValue.length == 2) {
				xattrs.put(keyValue[0], keyValue[1]);
			}
		}
	}

}
