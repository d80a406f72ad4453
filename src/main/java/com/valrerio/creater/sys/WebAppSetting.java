/*
 * Builds the web application's runtime settings in two stages. The constructor copies paths, debug
 * switches, URLs, application info, IO flags, upload folders and database entries out of a parsed
 * WebAppXml, then publishes the instance as current. config later fills the page maker,
 * redirector, post creator, read/write settings and exception handlers from a WebAppExtensionXml,
 * substituting built-in defaults where values are missing. Database configurations are found by
 * name first in the dictionary loaded from the XML, then in a second map filled from an
 * IConfigDbContext, then through that context's dynamic lookup, falling back to the default entry.
 * setConfigDbContext must be called before config, or that second map is never created.
 */
package com.valrerio.creater.sys;

import com.valrerio.core.sys.BaseAppSetting;
import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.PathUtil;
import com.valrerio.core.sys.ReadSettings;
import com.valrerio.core.sys.WriteSettings;
import com.valrerio.creater.data.DbContextConfig;
import com.valrerio.creater.data.IConfigDbContext;
import com.valrerio.creater.data.ISupportDbContext;
import com.valrerio.creater.sys.impl.AppInfoConfigItem;
import com.valrerio.creater.sys.impl.DefaultConfigItem;
import com.valrerio.creater.sys.impl.ExceptionHandlerConfigItem;
import com.valrerio.creater.sys.impl.WebAppExtensionXml;
import com.valrerio.creater.web.SourceOutputPageMakerConfig;
import com.valrerio.creater.web.postcreator.config.JsonPostDataSetCreatorConfig;
import com.valrerio.creater.web.redirector.config.OutputRedirectorConfig;
import com.google.common.base.Strings;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 应用程序设置
 */
public final class WebAppSetting extends BaseAppSetting implements
		ISupportDbContext {

	/**
	 * 默认配置
	 */
	private DbContextConfig defaultConfig;
	/**
	 * 数据库解析字典
	 */
	private HashMap<String, DbContextConfig> dictionary = new HashMap<String, DbContextConfig>();

	/**
	 * 自定义数据库解析字典
	 */
	private HashMap<String, DbContextConfig> configDictionary;

	/**
	 * 查询字符串名称
	 */
	private String queryStringName;

	/**
	 * 显示XML的查询字符串
	 */
	private String xmlQueryStringValue;

	/**
	 * 显示JSON的查询字符串
	 */
	private String jsonQueryStringValue;

	/**
	 * 显示MetaData的查询字符串
	 */
	private String metaDataValue;

	/**
	 * 上传临时文件目录
	 */
	private String uploadTempPath;

	/**
	 * 上传文件目录
	 */
	private String uploadPath;

	/**
	 * 上传临时虚拟路径
	 */
	private String uploadTempVirtualPath;

	/**
	 * 上传虚拟路径
	 */
	private String uploadVirtualPath;

	/**
	 * 是否用Lib路径替换物理路径
	 */
	private boolean useLibPath;

	/**
	 * 包除外文件
	 */
	private ArrayList<String> packageHeaders;

	/**
	 * 自定义数据库配置
	 */
	private IConfigDbContext configDbContext;

	/**
	 * 构造函数
	 * 
	 * @param path
	 *            应用根路径
	 * @param config
	 *            WebAppXml
	 */
	public WebAppSetting(String path, WebAppXml config) {

		setSolutionPath(config.getApplication().getPath());
		String fullSolutionPath = PathUtil.combine(path, "WEB-INF");
		// The solution path from the XML is kept only when it is set and lies under the web root;
		// otherwise it is resolved by WebUtil.getAbsolutePath against the root's WEB-INF folder.
		if (getSolutionPath() == null
				|| !getSolutionPath().startsWith(path)) {
			setSolutionPath(WebUtil.getAbsolutePath(fullSolutionPath,
					getSolutionPath()));
		}
		// The configured application path is resolved against the root, replaced by an empty
		// string when that yields null or empty, and then combined with the root again, so an
		// empty setting leaves the application path at the root itself.
		setAppPath(WebUtil.getAbsolutePath(path, config.getApplication()
				.getAppPath()));
		if (Strings.isNullOrEmpty(getAppPath())) {
			setAppPath("");
		}
		setAppPath(PathUtil.combine(path, getAppPath()));

		// The XML and error folders are derived from the solution path, so these lines must follow
		// its resolution above.
		setXmlPath(PathUtil.combine(getSolutionPath(), "xml"));
		setErrorPath(PathUtil.combine(getSolutionPath(), "error"));
		setDebug(config.getDebug().isDebug());
		setShowException(config.getDebug().isShowException());

		queryStringName = config.getDebug().getXmlQueryString();
		xmlQueryStringValue = config.getDebug().getXmlValue();
		jsonQueryStringValue = config.getDebug().getJsonValue();
		metaDataValue = config.getDebug().getMetaDataValue();

		setUseCache(config.getApplication().isUseCache());
		setCulture(config.getApplication().getCulture());
		setCacheTime(config.getApplication().getCacheTime());
		setCommandTimeout(config.getApplication().getCommandTimeout());

		// Log-on and home URLs fall back to the startup URL when unset; the main URL has no
		// fallback and may stay null.
		startupPath = config.getApplication().getUrl().getStartupPath();
		String resolveStartPath = startupPath;

		logOnPath = config.getApplication().getUrl().getLogOnPath();
		if (Strings.isNullOrEmpty(logOnPath)) {
			logOnPath = resolveStartPath;
		}

		homePath = config.getApplication().getUrl().getHomePath();
		if (Strings.isNullOrEmpty(homePath)) {
			homePath = resolveStartPath;
		}

		mainPath = config.getApplication().getUrl().getMainPath();

		AppInfoConfigItem appConfig = null;

		// The error page's file path is a plain string concatenation of the application path and
		// the configured page, with no separator added, while the URI keeps the configured value;
		// both stay null when no error page is set.
		String errorPage = config.getApplication().getUrl().getErrorPage();
		if (!Strings.isNullOrEmpty(errorPage)) {
			errorPagePath = getAppPath() + errorPage;
			errorPageUri = errorPage;
		}

		// Without an Info element all three names become empty strings; with one, only the
		// description tolerates null.
		appConfig = config.getApplication().getInfo();
		if (appConfig != null) {
			appFullName = appConfig.getFullName().toString();
			appShortName = appConfig.getShortName().toString();
			appDescription = appConfig.getDescription() == null ? ""
					: appConfig.getDescription().toString();
		} else {
			appDescription = "";
			appShortName = "";
			appFullName = "";
		}
		useLibPath = config.getApplication().isUseLibPath();
		packageHeaders = config.getApplication().getPackageHeaders();
		// Without an IO element all four transfer flags keep their default of false.
		if (config.getIo() != null) {
			inputGZip = config.getIo().isInputGZip();
			inputEncrypt = config.getIo().isInputEncrypt();
			outputGZip = config.getIo().isOutputGZip();
			outputEncrypt = config.getIo().isOutputEncrypt();
		}

		// Upload folders are combined with the application path and created on disk when absent.
		// Virtual paths get a trailing slash only when non-empty, so "files" becomes "files/".
		// Without an Upload element these fields stay null and the upload getters report it.
		if (config.getUpload() != null) {
			String appPath = getAppPath();

			uploadTempPath = PathUtil.combine(appPath, config.getUpload()
					.getTempPath());
			uploadPath = PathUtil.combine(appPath, config.getUpload().getPath());

			File filePath = new File(uploadPath);
			if (!filePath.exists()) {
				filePath.mkdirs();
			}
			filePath = new File(uploadTempPath);
			if (!filePath.exists()) {
				filePath.mkdirs();
			}

			uploadVirtualPath = config.getUpload().getVirtualPath();
			if (!Strings.isNullOrEmpty(uploadVirtualPath)) {
				uploadVirtualPath = uploadVirtualPath + "/";
			}
			uploadTempVirtualPath = config.getUpload().getTempVirtualPath();
			if (!Strings.isNullOrEmpty(uploadTempVirtualPath)) {
				uploadTempVirtualPath = uploadTempVirtualPath + "/";
			}
		}
		configDatabase(config);

		// current is the shared field read by getWebCurrent; it is set after every field taken
		// from the XML is filled, but config still has to run to fill the creator and handler
		// fields.
		current = this;

		String abbrFile = getXmlPath() + "Abbr.xml";

		File abbrTemp = new File(abbrFile);
		abbrTemp.exists();
	}

	/**
	 * 获取默认数据库配置
	 * 
	 * @return DbContextConfig
	 */
	@Override
	public DbContextConfig getDefault() {
		// Reports through DataNewDebug when no default exists; whenever the XML lists at least one
		// database, configDatabase has set one.
		DataNewDebug.assertNotNull(defaultConfig,
				"没有配置默认的数据库连接", this);
		return defaultConfig;
	}

	/**
	 * 获取指定名称的数据库配置
	 * 
	 * @param name
	 *            数据库名称
	 * @return DbContextConfig
	 */
	@Override
	public DbContextConfig getContextConfig(String name) {
		DataNewDebug.assertArgumentNullOrEmpty(name, "name",
				this);
		// Lookup order is the XML dictionary, then the cached custom entries, then a dynamic fetch
		// from configDbContext whose non-null result is cached; an unknown name returns the
		// default entry, possibly null, instead of failing.
		DbContextConfig result = dictionary.get(name);
		if (result != null) {
			return result;
		}
		// configDictionary exists only when a custom context was set before config ran, so without
		// one the method goes straight from the XML dictionary to the default.
		if (configDictionary != null) {
			synchronized (this) {
				result = configDictionary.get(name);
			}
			if (result != null) {
				return result;
			}
			if (configDbContext.supportDynamicGet()) {
				result = getCustomDbContext(configDbContext, name);
				if (result != null) {
					return result;
				}
			}
		}
		return defaultConfig;
	}

	/**
	 * Holds the instance lock so a fetch and its caching do not interleave with refresh or other
	 * fetches. A failing fetch is printed and treated as not found, which sends getContextConfig
	 * on to the default entry.
	 */
	private synchronized DbContextConfig getCustomDbContext(
			IConfigDbContext configDb, String name) {
		try {
			DbContextConfig config = configDb.getDbContextConfig(name);
			if (config != null) {
				configDictionary.put(name, config);
			}
			return config;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Drops every cached custom entry, including dynamically fetched ones, and reloads the initial
	 * set; the XML dictionary and the default entry are untouched. Does nothing when no custom
	 * context was configured.
	 */
	public synchronized void refresh() {
		if (configDictionary != null) {
			configDictionary.clear();
			initializeCustomDbContext();
		}
	}

	/**
	 * 获取当前的设置
	 * 
	 * @return WebAppSetting
	 */
	public static WebAppSetting getWebCurrent() {
		// Returns the shared current setting cast to this type; the WebAppSetting constructor is
		// what sets it.
		return (WebAppSetting) (current);
	}

	/**
	 * 获取上传临时文件目录
	 * 
	 * @return String
	 */
	public String getUploadTempPath() {
		// Each upload getter reports through DataNewDebug when its value is null or empty. This
		// happens when Application.xml has no Upload element, or, for the virtual paths, when the
		// element leaves them empty.
		DataNewDebug.assertNotNullOrEmpty(uploadTempPath,
				"Application.xml中没有配置Upload节点", this);
		return uploadTempPath;
	}

	/**
	 * 获取上传临时文件虚拟路径
	 * 
	 * @return String
	 */
	public String getUploadTempVirtualPath() {
		DataNewDebug.assertNotNullOrEmpty(uploadTempVirtualPath,
				"Application.xml中没有配置Upload节点", this);
		return uploadTempVirtualPath;
	}

	/**
	 * 获取上传文件目录
	 * 
	 * @return String
	 */
	public String getUploadPath() {
		DataNewDebug.assertNotNullOrEmpty(uploadPath, "Application.xml中没有配置Upload节点",
				this);
		return uploadPath;
	}

	/**
	 * 获取上传文件虚拟路径
	 * 
	 * @return String
	 */
	public String getUploadVirtualPath() {
		DataNewDebug.assertNotNullOrEmpty(uploadVirtualPath,
				"Application.xml中没有配置Upload节点", this);
		return uploadVirtualPath;
	}

	private String appFullName;

	public final String getAppFullName() {
		return appFullName;
	}

	private String appShortName;

	public final String getAppShortName() {
		return appShortName;
	}

	private String appDescription;

	public final String getAppDescription() {
		return appDescription;
	}

	private IConfigCreator<IPageMaker> defaultPageMaker;

	public final IConfigCreator<IPageMaker> getDefaultPageMaker() {
		return defaultPageMaker;
	}

	private IConfigCreator<IRedirector> defaultRedirector;

	public final IConfigCreator<IRedirector> getDefaultRedirector() {
		return defaultRedirector;
	}

	private IConfigCreator<IPostObjectCreator> defaultPostCreator;

	public final IConfigCreator<IPostObjectCreator> getDefaultPostCreator() {
		return defaultPostCreator;
	}

	private IConfigCreator<IExceptionHandler> exceptionHandler;

	public final IConfigCreator<IExceptionHandler> getExceptionHandler() {
		return exceptionHandler;
	}

	private IConfigCreator<IExceptionHandler> reLogOnHandler;

	public final IConfigCreator<IExceptionHandler> getReLogOnHandler() {
		return reLogOnHandler;
	}

	private IConfigCreator<IExceptionHandler> errorPageHandler;

	public final IConfigCreator<IExceptionHandler> getErrorPageHandler() {
		return errorPageHandler;
	}

	private IConfigCreator<IExceptionHandler> dataNewHandler;

	public final IConfigCreator<IExceptionHandler> getDataNewHandler() {
		return dataNewHandler;
	}

	private IConfigCreator<IExceptionHandler> errorOpeartionHandler;

	public final IConfigCreator<IExceptionHandler> getErrorOpeartionHandler() {
		return errorOpeartionHandler;
	}

	private boolean inputGZip;

	public final boolean isInputGZip() {
		return inputGZip;
	}

	private boolean inputEncrypt;

	public final boolean isInputEncrypt() {
		return inputEncrypt;
	}

	private boolean outputEncrypt;

	public final boolean isOutputEncrypt() {
		return outputEncrypt;
	}

	private String startupPath;

	public final String getStartupPath() {
		return startupPath;
	}

	private String logOnPath;

	public final String getLogOnPath() {
		return logOnPath;
	}

	private String errorPageUri;

	public final String getErrorPageUri() {
		return errorPageUri;
	}

	private String errorPagePath;

	public final String getErrorPagePath() {
		return errorPagePath;
	}

	private String homePath;

	public final String getHomePath() {
		return homePath;
	}

	private String mainPath;

	public final String getMainPath() {
		return mainPath;
	}

	private boolean outputGZip;

	public final boolean isOutputGZip() {
		return outputGZip;
	}

	/**
	 * Only one entry may be marked default; a second marked entry is reported. Entries are keyed
	 * by name, so a repeated name replaces the earlier one in the dictionary. For databases A and
	 * B with B marked default, the default is B; with neither marked, it is A.
	 */
	private void configDatabase(WebAppXml config) {
		if (config.getDatabases() == null) {
			return;
		}
		for (DbContextConfig item : config.getDatabases()) {
			if (item.isDefault()) {
				DataNewDebug.assertCondition(defaultConfig == null,
						String.format("%s的Default属性标识为True，而前面已经有配置Default为True了，配置错误",
								item.getName()), this);
				defaultConfig = item;
			}
			dictionary.put(item.getName(), item);
		}
		// 未显式指定默认数据库时使用第一个
		if (defaultConfig == null && config.getDatabases() != null
				&& config.getDatabases().size() > 0) {
			defaultConfig = config.getDatabases().get(0);
		}
	}

	/**
	 * 配置信息
	 * 
	 * @param extXml
	 */
	final void config(WebAppExtensionXml extXml) {
		// This local variable shadows the defaultConfig field; it holds the extension's default
		// section, not a database.
		DefaultConfigItem defaultConfig = extXml.getDefaultConfig();

		if (defaultConfig != null) {
			defaultPageMaker = defaultConfig.getDefaultPageMaker();
			defaultRedirector = defaultConfig.getDefaultRedirector();
			defaultPostCreator = defaultConfig.getDefaultPostObjectCreator();
			setReadSettings(defaultConfig.getReadSettings());
			setWriteSettings(defaultConfig.getWriteSettings());
		}
		// Every creator the extension leaves unset falls back to a built-in config, so after
		// config runs these getters do not return null.
		if (defaultPageMaker == null) {
			defaultPageMaker = new SourceOutputPageMakerConfig();
		}

		if (defaultRedirector == null) {
			defaultRedirector = new OutputRedirectorConfig();
		}

		if (defaultPostCreator == null) {
			defaultPostCreator = new JsonPostDataSetCreatorConfig();
		}

		// Read and write settings fall back to their DEFAULT values when neither the extension nor
		// an earlier setting supplied them.
		if (getReadSettings() == null) {
			setReadSettings(ReadSettings.DEFAULT);
		}
		if (getWriteSettings() == null) {
			setWriteSettings(WriteSettings.DEFAULT);
		}

		// Exception handlers have no fallback and stay null when the extension lacks this section.
		ExceptionHandlerConfigItem exConfig = extXml.getExceptionHandler();
		if (exConfig != null) {
			errorPageHandler = exConfig.getErrorPageException();
			errorOpeartionHandler = exConfig.getErrorOperationException();
			reLogOnHandler = exConfig.getReLogonException();
			dataNewHandler = exConfig.getDataNewException();
			exceptionHandler = exConfig.getException();
		}
		// Custom database loading is the last step and depends on setConfigDbContext having been
		// called first.
		configCustomDbContext();
	}

	private void configCustomDbContext() {
		if (configDbContext != null) {
			configDictionary = new HashMap<String, DbContextConfig>();
			initializeCustomDbContext();
		}
	}

	/**
	 * Loads the initial entries only when the context supports it. An exception ends loading
	 * silently and keeps any entries already added. refresh also relies on this method for
	 * reloading.
	 */
	private void initializeCustomDbContext() {
		if (configDbContext.supportInitialize()) {
			try {
				Iterable<DbContextConfig> items = configDbContext
						.initializeDbContext();
				if (items != null) {
					for (DbContextConfig config : items) {
						configDictionary.put(config.getName(), config);
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Compares the configured JSON value with what queryString.apply returns for the configured
	 * parameter name. With name "debug" and value "json", a request whose debug parameter is
	 * "json" gives true. An unset configured value always gives false. The XML and metadata checks
	 * below work the same way with their own values.
	 */
	public boolean isShowSourceInJson(IQueryString queryString) {
		DataNewDebug.assertArgumentNull(queryString,
				"queryString", this);
		if (jsonQueryStringValue != null
				&& jsonQueryStringValue.equals(queryString
						.apply(queryStringName))) {
			return true;
		} else {
			return false;
		}
	}

	public final boolean isShowSourceInXml(IQueryString queryString) {
		DataNewDebug.assertArgumentNull(queryString,
				"queryString", this);
		if (xmlQueryStringValue != null
				&& xmlQueryStringValue.equals(queryString
						.apply(queryStringName))) {
			return true;
		} else {
			return false;
		}
	}

	public final boolean isShowMetaData(IQueryString queryString) {
		DataNewDebug.assertArgumentNull(queryString,
				"queryString", this);
		if (metaDataValue != null
				&& metaDataValue.equals(queryString
						.apply(queryStringName))) {
			return true;
		} else {
			return false;
		}
	}

	public final boolean isUseLibPath() {
		return useLibPath;
	}

	public final ArrayList<String> getPackageHeaders() {
		return packageHeaders;
	}

	public final IConfigDbContext getConfigDbContext() {
		return configDbContext;
	}

	/**
	 * Must be set before config runs; setting it later leaves configDictionary null, so custom
	 * lookups and refresh are skipped.
	 */
	public final void setConfigDbContext(IConfigDbContext configDbContext) {
		this.configDbContext = configDbContext;
	}
}
