/*
 * Holds the parsed contents of Application.xml; the annotations map each field to an element or
 * attribute. The order values give the element sequence, required marks Application and Debug as
 * mandatory, and the databases list is read from repeated Database elements inside a Databases
 * element. WebAppSetting reads application and debug without null checks, while IO and Upload are
 * treated as optional.
 */
package com.valrerio.creater.sys;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.core.sys.annotation.TagElement;
import com.valrerio.creater.data.DbContextConfig;
import com.valrerio.creater.sys.impl.ApplicationConfigItem;
import com.valrerio.creater.sys.impl.IOConfigItem;
import com.valrerio.creater.sys.impl.UploadConfigItem;
import com.valrerio.creater.sys.impl.WebDebugConfigItem;

import java.util.ArrayList;

/**
 * Application.xml的配置文件类
 */
public class WebAppXml {

	/**
	 * 构造函数
	 */
	public WebAppXml() {
	}

	/**
	 * 配置文件版本
	 * 
	 * @return String
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String version;

	public final String getVersion() {
		return version;
	}

	/**
	 * 应用程序
	 * 
	 * @return ApplicationConfigItem
	 */
	@ObjectElement(namespaceType = NamespaceType.DataNew, order = 10, required = true)
	private ApplicationConfigItem application;

	/**
	 * Required element; WebAppSetting reads its paths, URLs, cache, culture, info and package
	 * settings.
	 */
	public final ApplicationConfigItem getApplication() {
		return application;
	}

	/**
	 * 调试
	 * 
	 * @return WebDebugConfigItem
	 */
	@ObjectElement(namespaceType = NamespaceType.DataNew, order = 20, required = true)
	private WebDebugConfigItem debug;

	public final WebDebugConfigItem getDebug() {
		return debug;
	}

	/**
	 * 数据库链接
	 * 
	 * @return ArrayList<DbContextConfig>
	 */
	@ObjectElement(namespaceType = NamespaceType.DataNew, order = 30, isMultiple = true, localName = "Database", objectType = DbContextConfig.class)
	@TagElement(localName = "Databases", namespaceType = NamespaceType.DataNew)
	private ArrayList<DbContextConfig> databases;

	/**
	 * Null when the Databases element is absent, which WebAppSetting treats as having no
	 * databases; the first entry becomes the default when none is marked.
	 */
	public final ArrayList<DbContextConfig> getDatabases() {
		return databases;
	}

	/**
	 * 密钥
	 * 
	 * @return SecretKey
	 */
	@ObjectElement(namespaceType = NamespaceType.DataNew, order = 40)
	private SecretKey secretKey;

	public final SecretKey getSecretKey() {
		return secretKey;
	}

	/**
	 * 输入输出配置
	 * 
	 * @return IOConfigItem
	 */
	@ObjectElement(namespaceType = NamespaceType.DataNew, order = 70, localName = "IO")
	private IOConfigItem io;

	/**
	 * Optional; when it is null, the transfer flags in WebAppSetting stay false.
	 */
	public final IOConfigItem getIo() {
		return io;
	}

	@ObjectElement(namespaceType = NamespaceType.DataNew, order = 80)
	private UploadConfigItem upload;

	/**
	 * Optional; when it is null, WebAppSetting creates no upload folders.
	 */
	public final UploadConfigItem getUpload() {
		return upload;
	}

}
