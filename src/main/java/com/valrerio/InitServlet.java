/*
 * Bootstraps the web application when the container initializes this servlet. init copies servlet
 * init parameters into JVM system properties and static Config fields, resolves the web root and
 * upload directory, and loads configuration. It then runs buildEmptyAuth, initMetadata and
 * clearTempCache in that order, before any database pool is touched.
 * ExtraKnowledgeUtil.isDNServerInitialized() decides what follows: either tenant auths, workflow
 * engine, monitoring, server marking, cache threads and domain logins are started, or a message
 * asks for setup first. Most steps share state through static fields of Config, DNServer and
 * ActivitiEngineImpl, and destroy does nothing.
 */
package com.valrerio;

import com.valrerio.auth.AuthConfig;
import com.valrerio.cache.ReportCacheManager;
import com.valrerio.cache.config.CacheConfigsManager;
import com.valrerio.db.ConnectionInfo;
import com.valrerio.db.pool.DBConnPoolManager;
import com.valrerio.dnserver.DNServer;
import com.valrerio.dnserver.SystemOperation;
import com.valrerio.dnserver.montior.MonitorOperation;
import com.valrerio.dnserver.threads.CheckTenantsAuth;
import com.valrerio.dnserver.threads.MarkServerInfo;
import com.valrerio.dnserver.user.HappyUserManagerCreator;
import com.valrerio.dnserver.util.ExtraKnowledgeUtil;
import com.valrerio.excel.ErServiceImpl;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.cache.CacheClearThread;
import com.valrerio.knowledge.cache.CacheDependentBase;
import com.valrerio.knowledge.cache.CacheUpdateThread;
import com.valrerio.knowledge.config.Config;
import com.valrerio.knowledge.dts.DTSHelper;
import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.DNVariant;
import com.valrerio.knowledge.object.HappyServerMetadataDefine;
import com.valrerio.knowledge.pool.DNVariantPool;
import com.valrerio.knowledge.pool.SessionPool;
import com.valrerio.knowledge.pool.VolumePool;
import com.valrerio.knowledge.sql.ConstructSQLBaseAction;
import com.valrerio.knowledge.sql.ConstructSQLBaseActionProvider;
import com.valrerio.knowledge.storager.DNObjectStorager;
import com.valrerio.knowledge.storager.VolumeStorager;
import com.valrerio.set.ConfigManager;
import com.valrerio.toolkit.io.IOUtil;
import com.valrerio.util.DBConnPoolUtil;
import com.valrerio.util.DNUtil;
import com.valrerio.workflow.engine.ActivitiEngineImpl;
import com.valrerio.workflow.userintf.UserManagerHelper;

import java.io.File;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import org.apache.commons.lang3.StringUtils;

public class InitServlet extends HttpServlet {

	private static final long serialVersionUID = 8102680370650738965L;

	@Override
	public void init() throws ServletException {

		// Both XML factory overrides are set as JVM-wide system properties, so they affect only
		// factories looked up after this point; an absent or empty parameter leaves the platform
		// default in place.
		String xmlParser = this.getInitParameter("xmlparser");
		DNUtil.showMessage(new String[] { "XMLParser:", xmlParser });
		if (xmlParser != null && xmlParser.length() > 0) {
			System.setProperty("javax.xml.parsers.SAXParserFactory", xmlParser);
		}
		String docBuilder = this.getInitParameter("docbuilder");
		DNUtil.showMessage(new String[] { "DocumentBuilder:", docBuilder });
		if (docBuilder != null && docBuilder.length() > 0) {
			System.setProperty("javax.xml.parsers.DocumentBuilderFactory",
					docBuilder);
		}
		String blobFieldCapacity = this.getInitParameter("blobFieldCapacity");
		// A blank value, or one Integer.parseInt rejects, leaves the current capacity unchanged;
		// the untrimmed text is parsed, so " 64" passes the blank check but is silently ignored.
		if (blobFieldCapacity != null && blobFieldCapacity.trim().length() > 0)
			try {
				Config.BLOB_FIELD_CAPACITY_PER_RECORD = Integer
						.parseInt(blobFieldCapacity);
			} catch (NumberFormatException e1) {
				// ignore
			}
		String sRelatedTablePrefix = this.getInitParameter("relatedTblPrefix");
		if (sRelatedTablePrefix != null
				&& sRelatedTablePrefix.trim().length() > 0) {
			Config.KNOWLEDGE_RELATED_TABLE_PREFIX = sRelatedTablePrefix.trim();
		}

		// getRealPath gives null when the container cannot map the root to a directory; the
		// fallback is the user's home, then the current directory, and either way the prefix ends
		// up with a trailing separator, e.g. "/opt/app" becomes "/opt/app/".
		String prefix = this.getServletContext().getRealPath("/");
		if (prefix == null) {
			prefix = System.getProperty("user.home");
			if (prefix == null) {
				prefix = ".";
			}
			if (prefix.charAt(prefix.length() - 1) != File.separatorChar) {
				prefix = prefix + File.separatorChar;
			}
		}
		if (prefix.charAt(prefix.length() - 1) != File.separatorChar) {
			prefix = prefix + File.separatorChar;
		}
		// The upload directory is resolved under the prefix and created if missing, and the
		// resulting path is written back into Config for later readers; a failed mkdirs is not
		// reported.
		File uploadFile = new File(prefix + Config.UPLOAD_FILE_DEFALUT);
		if (!(uploadFile.exists())) {
			uploadFile.mkdirs();
		}
		Config.UPLOAD_FILE_DEFALUT = uploadFile.getPath();
		Config.WebModuleRootPath = prefix;
		DNUtil.showMessage(new String[] { "root-path:", prefix });

		DNUtil.showMessage("init configuration...", false);
		// ConfigManager is registered before initConfig loads values; the mail fields later copied
		// into ActivitiEngineImpl are read from Config after this load.
		Config.addConfig(ConfigManager.getInstance());
		Config.initConfig(null);
		DNUtil.showMessage("ok", null, true);

		// The placeholder license in DNServer.emptyAuth is filled before metadata and caches are
		// set up, so it is populated whether or not the server turns out to be initialized.
		buildEmptyAuth();
		initMetadata();
		clearTempCache();

		// Failures creating the pool manager, refreshing the knowledge pool or loading
		// system-volume objects are swallowed so startup continues; the initialization check below
		// then picks the branch.
		try {
			DBConnPoolManager.getInstance();
			DBConnPoolUtil.refreshDNServerKnowledgeConnPool();
			VolumePool.getInstance().getAllObject(Const.SYSTEM_VOLUME);
		} catch (Exception e) {
			// ignore
		}
		DNServer.knowledgeInitialized = ExtraKnowledgeUtil
				.dnServerInitialize();
		if (ExtraKnowledgeUtil.isDNServerInitialized()) {
			DNObject varWebRoot = DNVariantPool.getInstance()
					.getDNObjectByName(Const.SYSTEM_VOLUME, "WEB_ROOT_PATH");
			if (varWebRoot != null) {
				// Backslashes become forward slashes and the value is wrapped in double quotes
				// before storing, so a root of C:\app\ becomes "C:/app/"; the upload-directory
				// variable gets the same path with uploadFile/ appended.
				String path = Config.WebModuleRootPath.replaceAll("\\\\", "/");
				((DNVariant) varWebRoot).setValue("\"" + path + "\"");
			}
			DNObject varUploadDir = DNVariantPool.getInstance()
					.getDNObjectByName(Const.SYSTEM_VOLUME, "文件上传目录");
			if (varUploadDir != null) {
				String path = Config.WebModuleRootPath.replaceAll("\\\\", "/");
				((DNVariant) varUploadDir).setValue("\"" + path
						+ "uploadFile/\"");
			}
			DBConnPoolUtil.refreshAllBusinessVolumeConnPool();
			// Failures in tenant auth setup and in installing the workflow user manager are
			// printed and skipped so the remaining services still start.
			try {
				SystemOperation.initTenantAuths();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// 设置工作流用户接口
				UserManagerHelper
						.setManagerCreator(new HappyUserManagerCreator());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			new ErServiceImpl().sysInit();

			// 初始化流程引擎
			System.out.println("流程引擎初始化...");
			try {
				// Mail settings are copied into ActivitiEngineImpl's static fields before either
				// newInstance call, so the engine is built with them; null info or a blank URL
				// selects the no-argument form.
				ConnectionInfo info = HappyUserManagerCreator
						.getKnowledgeConInfo();
				ActivitiEngineImpl.MAIL_SERVER_DEFAULT_FROM = Config.MAIL_FROM_ADDRESS;
				ActivitiEngineImpl.MAIL_SERVER_HOST = Config.MAIL_SERVER;
				ActivitiEngineImpl.MAIL_SERVER_PASSWORD = Config.MAIL_SMTP_PSSWRD;
				ActivitiEngineImpl.MAIL_SERVER_USERNAME = Config.MAIL_SMTP_USER;
				ActivitiEngineImpl.MAIL_SERVER_PORT = Config.MAIL_SERVER_PORT;
				ActivitiEngineImpl.USE_SSL = Config.MAIL_NEED_SSL;
				ActivitiEngineImpl.USE_TLS = Config.MAIL_NEED_TLS;
				if (info == null || StringUtils.isBlank(info.getUrl())) {
					ActivitiEngineImpl.newInstance();
				} else {
					// 有知识库连接信息时，以其driver、url、user、password初始化流程引擎
					ActivitiEngineImpl.newInstance(info.getDriver(),
							info.getUrl(), info.getUser(), info.getPassword());
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			System.out.println("流程引擎初始化成功...");
			SessionPool.getInstance();
			ReportCacheManager.getInstance("");
			// 监控预处理 注册monitor操作
			MonitorOperation.initMonitor();
			//DNServer init
			DNServer.getService();
			// The start date is set before MarkServerInfo runs; MarkServerInfo and
			// CheckTenantsAuth are invoked with run(), so each executes once, synchronously, on
			// this init thread.
			MarkServerInfo.SERVER_START_DATE = new Date();
			new MarkServerInfo().run();
			new CheckTenantsAuth().run();

			CacheDependentBase.getInstance().regServer();

			// Configured intervals are in seconds and converted to milliseconds, defaulting to
			// 60000 ms for updates and 3600000 ms for clearing; "30" gives 30000 ms, while
			// non-numeric text makes Long.parseLong throw out of init.
			long cacheUpdateInterval = 60000;
			String cfgValue = DNServer.fetchServerConfig("cacheUpdateInterval");
			if (StringUtils.isNotBlank(cfgValue)) {
				cacheUpdateInterval = 1000 * Long.parseLong(cfgValue);
			}
			new CacheUpdateThread(cacheUpdateInterval).start();

			long cacheClearInterval = 3600000;
			cfgValue = DNServer.fetchServerConfig("cacheClearInterval");
			if (StringUtils.isNotBlank(cfgValue)) {
				cacheClearInterval = 1000 * Long.parseLong(cfgValue);
			}
			new CacheClearThread(cacheClearInterval).start();
			DNServer.refreshSysIconfontIamges();
			// Each comma-separated entry maps to the same login template in
			// DNServer.domainConfigs; only the whole string is trimmed, so "hostA, hostB" stores
			// the second key as " hostB".
			String supportedDomains = DNServer.fetchServerConfig("supportedDomains");
			if (StringUtils.isNotBlank(supportedDomains)) {
				String[] domains = supportedDomains.trim().split(",");
				for (int i = 0; i < domains.length; i++) {
					DNServer.domainConfigs.put(domains[i], "portal/pc/userform/ftl/login");
				}
			}

		} else {
			DNUtil.showMessage("**************Welcome to HappyServer,Now,please initialize it first.**************");
		}

	}

	/**
	 * Metadata definitions are installed in DNObjectStorager first, then each new-volume metadata
	 * entry is initialized with the shared SQL construction action; null array entries are
	 * skipped.
	 */
	private void initMetadata() {
		DNUtil.showMessage("initialize DNMetadata...", false);
		DNObjectStorager.initMetadata(HappyServerMetadataDefine.getInstance());
		ConstructSQLBaseAction consAction = ConstructSQLBaseActionProvider.getInstance().getConstructSQLBaseAction();
		AbstractMetadata[] ams = VolumeStorager.getNewVolumeMetadatas(HappyServerMetadataDefine.getInstance());
		for (int i = 0; i < ams.length; i++) {
			if (ams[i] != null) {
				ams[i].initAll(consAction);
			}
		}
		DNUtil.showMessage("ok", null, true);
	}

	/**
	 * The DTS temp buffer and DTS root directories are deleted recursively, then only the temp
	 * buffer directory is recreated empty; errors while recreating are ignored, and
	 * CacheConfigsManager.init runs last.
	 */
	private void clearTempCache() {
		DNUtil.showMessage("clear temp buffer...", false);
		File file = new File(DTSHelper.getDTSIOTempBufPath());
		if (file.exists() && file.isDirectory()) {
			IOUtil.deleteFolder(file);
		}
		file = new File(DTSHelper.getDTSRootPath());
		if (file.exists() && file.isDirectory()) {
			IOUtil.deleteFolder(file);
		}

		try {
			file = new File(DTSHelper.getDTSIOTempBufPath());
			if (!file.exists()) {
				file.mkdirs();
			}
		} catch (Exception e) {
			// ignore
		}
		CacheConfigsManager.init();
		DNUtil.showMessage("ok", null, true);
	}

	@Override
	public void destroy() {
	}

	/**
	 * Fills the shared DNServer.emptyAuth object with fixed values marking an uninstalled trial:
	 * emptyAuth and trialVersion true, developer category, basic type, three users, three volumes
	 * and no expiry date.
	 */
	private void buildEmptyAuth() {
		AuthConfig conf = DNServer.emptyAuth;
		conf.setGuid("2864d679-c434-428f-9386-38af183d7922");
		conf.setEmptyAuth(true);
		conf.setVersionName("未安装！");
		conf.setTrialVersion(true);
		conf.setVersionCategory(AuthConfig.VER_CATEGORY_DEV);
		conf.setVersionType(AuthConfig.VER_TYPE_BASIC);
		conf.setSystemName("易客开发平台-试用版");
		conf.setSystemVersion("6.4.0");
		conf.setExcelEnabled(true);
		conf.setFinalUser("Example Corp");
		conf.setLicType(0);
		conf.setMaxUsers(3);
		conf.setPlatformVersion("6.4.0");
		conf.setMaxVolumes(3);
		conf.setTradeName("开发平台");
		conf.setUnlimitDate(true);
		conf.setAuthorizedUser("Example Corp");
	}
}
