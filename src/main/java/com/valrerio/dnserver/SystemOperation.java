/*
 * Runs server-wide operations as static methods over shared state: SessionPool for sessions,
 * DNServer.tenantAuths and authVerifyInfos for authorization results, and the tenant objects
 * returned by TenantOperation. login resolves the tenant, authenticates the user and registers a
 * DNSession under a new authId before loading roles, because the role request is sent with a
 * header that carries that authId. initTenantAuths walks every tenant and, for each one, runs
 * updateTenantAuth, which reads the stored authorization and checks it through authVerify, and
 * then updateTenantConfigs, which copies the config rows into the cached tenant.
 * updateServerConfig writes to the system volume, and backupData writes a zip under the knowledge
 * base directory.
 */
package com.valrerio.dnserver;

import com.valrerio.auth.AuthConfig;
import com.valrerio.auth.VerifierImpl;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.config.Config;
import com.valrerio.knowledge.db.ConnectionProvider;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.Role;
import com.valrerio.knowledge.object.ServerConfig;
import com.valrerio.knowledge.object.Tenant;
import com.valrerio.knowledge.object.TenantConfig;
import com.valrerio.knowledge.object.User;
import com.valrerio.knowledge.pool.SessionPool;
import com.valrerio.knowledge.pool.TenantPool;
import com.valrerio.knowledge.privilege.AuthInfo;
import com.valrerio.knowledge.privilege.DNSession;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.GetUserRolesRequest;
import com.valrerio.knowledge.request.LoginRequest;
import com.valrerio.knowledge.request.LogoutRequest;
import com.valrerio.knowledge.request.UpdateServerConfigRequest;
import com.valrerio.knowledge.response.BackupDataResponse;
import com.valrerio.knowledge.response.GetUserRolesResponse;
import com.valrerio.knowledge.response.LoginResponse;
import com.valrerio.knowledge.response.LogoutResponse;
import com.valrerio.knowledge.response.UpdateServerConfigResponse;
import com.valrerio.knowledge.storager.Condition;
import com.valrerio.db.DNJDBCConnector;
import com.valrerio.utils.CommonMethodTools;
import com.valrerio.util.DNUtil;
import com.valrerio.util.SystemTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import com.valrerio.knowledge.ErrorConst;

/**
 * 系统级操作：登录、登出、租户授权与配置的装载、服务器配置、知识库备份。
 */
public class SystemOperation {

	private static Logger logger = Logger.getLogger(SystemOperation.class.getName());

	/** 平台管理员的账号 */
	public static final String SA_USER = "sa";

	/**
	 * 登录：校验租户与用户，建立会话，返回会话标识（authId）、用户及其角色。
	 */
	public static LoginResponse login(Header header, LoginRequest request) throws Exception {
		LoginResponse response = new LoginResponse();
		// The name is trimmed first, so a name made only of spaces counts as blank, and " sa "
		// matches the platform admin.
		String userName = StringUtils.trimToEmpty(request.getUser());
		if (StringUtils.isBlank(userName)) {
			response.getError().fillErrorInfo(ErrorConst.NORMAL_SHENJU_NOFILE, "请输入用户名！");
			return response;
		}
		// The sa account skips tenant resolution entirely, so tenant stays null and the user data
		// source type below becomes the default.
		boolean isSa = SA_USER.equals(userName);
		String tenantId = request.getTenantId();
		Tenant tenant = null;
		if (!isSa) {
			// An explicit tenantId wins. The tenant identifier is looked up only when tenantId is
			// blank, and an unknown identifier ends the login.
			if (StringUtils.isBlank(tenantId) && StringUtils.isNotBlank(request.getTenantIdent())) {
				tenantId = TenantOperation.getTenantIdByIdent(request.getTenantIdent().trim());
				if (tenantId == null) {
					response.getError().fillErrorInfo(ErrorConst.NORMAL_SHENJU_PARSEERROR, "企业标识不存在：" + request.getTenantIdent());
					return response;
				}
			}
			// In single-tenant mode, a normal login with no tenant falls back to the first tenant.
			// Tenant logins do not, because their tenant is taken from the user found below.
			if (StringUtils.isBlank(tenantId) && !DNServerOption.multTenantMode && !request.isTenantLogin()) {
				tenantId = TenantOperation.getFirstTenantId();
			}
			tenant = TenantOperation.getTenantById(tenantId);
			// A tenant login may go on without a tenant here, because the tenant is looked up
			// again from the authenticated user.
			if (tenant == null && !request.isTenantLogin()) {
				response.getError().fillErrorInfo(ErrorConst.NORMAL_SHENJU_PARSEERROR, "未找到租户的定义信息！");
				return response;
			}
			// A disabled tenant is refused with code -10603 before any password is checked.
			if (tenant != null && tenant.isDisabled()) {
				response.getError().fillErrorInfo(-10603, "当前租户已被禁用！请联系平台管理员");
				return response;
			}
		}
		// A tenant with its own user data connection name selects the external user source; every
		// other case, sa included, uses the default source.
		int userDataSrcType = (tenant != null && StringUtils.isNotEmpty(tenant.getUserDataConName()))
				? LoginResponse.USER_DATA_SRC_TYPE_EXT : LoginResponse.USER_DATA_SRC_TYPE_DEFAULT;
		User user;
		try {
			// When an sa password is configured, it is compared directly and the built-in sa user
			// is returned. Without one, sa is verified through source type 0 with no tenant.
			if (isSa && StringUtils.isNotEmpty(Config.SA_USER_PASSWORD)) {
				// 平台管理员的密码改过后保存在服务器配置中
				if (!Config.SA_USER_PASSWORD.equals(request.getPassword())) {
					throw new Exception(UserDataSrcOperation.res.getString("DNSERVER_1450"));
				}
				user = creatSAUserInfo();
			} else if (isSa) {
				user = UserDataSrcOperation.verifyPassword(0, null, userName, request.getPassword());
			} else if (request.isTenantLogin()) {
				user = UserDataSrcOperation.verifyPasswordByTenantIdent(userDataSrcType, tenantId, userName, request.getPassword());
				// Replaces the tenant with the authenticated user's own tenant, which the session
				// and the response then use.
				tenant = TenantOperation.getTenantById(user.getTenantId());
			} else if (request.isDingLogin() || request.isMoniLogin() || request.isAnonymousLogin()) {
				// 已由钉钉、模拟或匿名的来源认证过的用户不再校验密码
				user = UserDataSrcOperation.getUserByUserName(userDataSrcType, tenantId, userName);
			} else {
				user = UserDataSrcOperation.verifyPassword(userDataSrcType, tenantId, userName, request.getPassword());
			}
		} catch (Exception ex) {
			// Any failure in lookup or verification, including a wrong sa password, becomes a
			// verify-status error that carries the exception message.
			response.getError().fillErrorInfo(ErrorConst.NORMAL_INVALID_VERIFY_STATUS, ex.getMessage());
			return response;
		}
		// A null user returned without an exception is reported separately as a user that does not
		// exist.
		if (user == null) {
			response.getError().fillErrorInfo(ErrorConst.NORMAL_INVALID_VERIFY_STATUS, "用户不存在");
			return response;
		}

		// AuthInfo collects what the session keeps about the user. For the built-in sa user,
		// tenant is null, so the tenant id becomes the user's "0" and the tenant-specific fields
		// stay unset.
		AuthInfo authInfo = new AuthInfo();
		authInfo.setSourceType(request.getSourceType());
		authInfo.setUserId(user.getId());
		authInfo.setUserName(user.getName());
		authInfo.setUserAlias(user.getAlias());
		authInfo.setOrgName(user.getOrgName());
		authInfo.setOrgAlias(user.getOrgAlias());
		authInfo.setSupervisorId(user.getSupervisorId());
		authInfo.setSupervisorAlias(user.getSupervisorAlias());
		authInfo.setJobNumber(user.getJobNumber());
		authInfo.setUserDataSrcType(userDataSrcType);
		authInfo.setTenantId(tenant != null ? tenant.getId() : user.getTenantId());
		if (tenant != null) {
			authInfo.setTenantAlias(tenant.getCompany());
			authInfo.setUserDataConName(tenant.getUserDataConName());
			// Reads the userByYear entry from the configs that updateTenantConfigs puts into the
			// cached tenant.
			authInfo.setUserByYear(tenant.fetchConfig("userByYear", false));
		}
		DNSession session = new DNSession();
		session.setAuthInfo(authInfo);
		session.setClientName(request.getClientName());
		session.setClientVersion(request.getClientVersion());
		session.setSessionId(request.getSessionId());
		// The session is registered under this authId before the roles are fetched, and the role
		// request below carries the same authId in its header.
		String authId = DNUtil.createGUID(32);
		SessionPool.getInstance().addNewSession(authId, session);

		Header roleHeader = new Header();
		roleHeader.setAuthId(authId);
		roleHeader.setTenantId(authInfo.getTenantId());
		roleHeader.setTargetVolume(Const.SYSTEM_VOLUME);
		GetUserRolesRequest rolesRequest = new GetUserRolesRequest();
		rolesRequest.setUserId(user.getId());
		GetUserRolesResponse rolesResponse = UserDataSrcOperation.getUserRoles(roleHeader, rolesRequest);
		ArrayList<String> roleIds = new ArrayList<String>();
		ArrayList<String> roleNames = new ArrayList<String>();
		ArrayList<String> roleAlias = new ArrayList<String>();
		// A null response or a null role list leaves all three lists empty rather than null.
		if (rolesResponse != null && rolesResponse.getRoles() != null) {
			for (Role role : rolesResponse.getRoles()) {
				roleIds.add(role.getId());
				roleNames.add(role.getName());
				roleAlias.add(role.getAlias());
			}
		}
		authInfo.setRoleIds(roleIds);
		authInfo.setRoleNames(roleNames);
		authInfo.setRoleAlias(roleAlias);

		// The caller's header is updated in place, so it carries the new authId and tenant into
		// later calls.
		if (header != null) {
			header.setAuthId(authId);
			header.setTenantId(authInfo.getTenantId());
		}
		response.setAuthId(authId);
		response.setTenantId(authInfo.getTenantId());
		response.setUser(user);
		// Only the role names go into the response; the ids and aliases are kept in authInfo.
		response.setRoleNames(roleNames.toArray(new String[0]));
		response.setUserDataSrcType(userDataSrcType);
		return response;
	}

	/**
	 * 登出：注销会话。
	 */
	public static LogoutResponse logout(Header header, LogoutRequest request) {
		LogoutResponse response = new LogoutResponse();
		// A missing header or a blank authId is an error. Otherwise the authId is passed to
		// SessionPool as it is.
		if (header == null || StringUtils.isBlank(header.getAuthId())) {
			response.getError().fillErrorInfo(ErrorConst.NORMAL_COMMON_NEED_NAME, "未指定要注销的会话！");
			return response;
		}
		SessionPool.getInstance().unregistSession(header.getAuthId());
		return response;
	}

	/**
	 * 校验授权。
	 * 
	 * @param conf 授权
	 * @param logInfo 不通过的原因
	 * @param acceptTrial 是否接受试用版的授权
	 * @return true：授权不能作为正式授权使用
	 */
	public static boolean authVerify(AuthConfig conf, StringBuffer logInfo, boolean acceptTrial) {
		// Every check runs even after an earlier one fails, so logInfo collects all the reasons.
		// For example, an expired trial checked with acceptTrial false appends two messages and
		// returns true.
		boolean refused = false;
		if (conf == null || conf.isEmptyAuth()) {
			logInfo.append("没有安装授权；");
			return true;
		}
		// Expiry is compared in milliseconds against the current time, unless the authorization is
		// marked unlimited.
		if (!conf.isUnlimitDate() && conf.getLastDate() < System.currentTimeMillis()) {
			logInfo.append("授权已于").append(conf.returnFormatedLastDate("yyyy-MM-dd")).append("到期；");
			refused = true;
		}
		// A board serial in the authorization must match this server's serial, ignoring case and
		// surrounding spaces; a blank serial skips the check.
		if (StringUtils.isNotBlank(conf.getMainBoardSN())
				&& !conf.getMainBoardSN().trim().equalsIgnoreCase(StringUtils.trimToEmpty(SystemTool.getMotherboardSN()))) {
			logInfo.append("授权不属于本服务器；");
			refused = true;
		}
		// compareVersion reads digits only: "6.4" is compared as "64" against "640"
		if (VerifierImpl.compareVersion(StringUtils.remove(conf.getPlatformVersion(), '.'),
				StringUtils.remove(DNService.VERSION, '.')) < 0) {
			logInfo.append("授权的平台版本[").append(conf.getPlatformVersion()).append("]低于服务器版本[")
					.append(DNService.VERSION).append("]；");
			refused = true;
		}
		// A trial authorization is refused only when the caller passes acceptTrial false;
		// updateTenantAuth passes true.
		if (conf.isTrialVersion() && !acceptTrial) {
			logInfo.append("试用版授权不能安装；");
			refused = true;
		}
		return refused;
	}

	/**
	 * 装载所有租户的授权与配置。
	 */
	public static void initTenantAuths() {
		// Reads all tenants of the system volume from the pool; a null array means there is
		// nothing to load.
		DNObject[] tenants = TenantPool.getInstance().getAllObject(Const.SYSTEM_VOLUME);
		if (tenants == null) {
			return;
		}
		for (DNObject tenant : tenants) {
			if (tenant != null) {
				// For each tenant, the authorization is refreshed before the configs, and null
				// entries are skipped.
				updateTenantAuth(tenant.getId());
				updateTenantConfigs(tenant.getId());
			}
		}
	}

	/**
	 * 从知识库重新读取租户的授权；没有或不通过校验的授权不生效（租户用空授权）。
	 */
	public static void updateTenantAuth(String tenantId) {
		if (StringUtils.isBlank(tenantId)) {
			return;
		}
		// Reads the tenant row straight from storage rather than from the tenant pool.
		List list = DNServer.storageManager.search(Const.SYSTEM_VOLUME, new Tenant().fetchMetadata(),
				new Condition[] { new Condition("id", tenantId) });
		byte[] authInfo = (list == null || list.isEmpty()) ? null : ((Tenant) list.get(0)).getAuthInfo();
		// A missing tenant and an empty authorization are handled alike: both drop the cached
		// authorization and any stored failure reason.
		if (authInfo == null || authInfo.length == 0) {
			DNServer.tenantAuths.remove(tenantId);
			DNServer.authVerifyInfos.remove(tenantId);
			return;
		}
		StringBuffer logInfo = new StringBuffer();
		AuthConfig conf = new AuthConfig();
		boolean refused;
		// Parse errors take the same refusal path as failed checks, so an unreadable authorization
		// is logged and its reason is recorded.
		try {
			conf.read(authInfo);
			refused = authVerify(conf, logInfo, true);
		} catch (Exception ex) {
			logInfo.append("授权读取失败：").append(ex.getMessage());
			refused = true;
		}
		// Each branch here leaves a tenant either with an accepted AuthConfig in tenantAuths or
		// with a reason in authVerifyInfos, never both.
		if (refused) {
			DNServer.tenantAuths.remove(tenantId);
			DNServer.authVerifyInfos.put(tenantId, logInfo.toString());
			logger.warn("tenant " + tenantId + ": " + logInfo);
		} else {
			DNServer.tenantAuths.put(tenantId, conf);
			DNServer.authVerifyInfos.remove(tenantId);
		}
	}

	/**
	 * 从知识库重新读取租户的配置，放入缓存中的租户对象。
	 */
	public static void updateTenantConfigs(String tenantId) {
		// Configs go into the tenant object returned by TenantOperation, so a tenant it cannot
		// find gets none.
		Tenant tenant = TenantOperation.getTenantById(tenantId);
		if (tenant == null) {
			return;
		}
		// Rows are matched by tenantId, and each one is put into the tenant under its key; the
		// tenant's existing configs are not cleared first.
		List list = DNServer.storageManager.search(Const.SYSTEM_VOLUME, new TenantConfig().fetchMetadata(),
				new Condition[] { new Condition("tenantId", tenantId) });
		if (list != null) {
			for (Object obj : list) {
				TenantConfig config = (TenantConfig) obj;
				tenant.putConfig(config.getKey(), config.getValue());
			}
		}
	}

	/**
	 * 平台管理员（sa）的用户信息。
	 */
	public static User creatSAUserInfo() {
		// Builds a new User on each call, with the fixed id "dn_sys_sa", tenant "0" and home
		// folder "/" with id "0". getUser always returns it for sa, and login returns it when an
		// sa password is configured.
		User user = new User();
		user.setId("dn_sys_sa");
		user.setName(SA_USER);
		user.setAlias("平台管理员");
		user.setTenantId("0");
		user.setHomeFolderName("/");
		user.setHomeFolderId("0");
		user.setType(User.USER_TYPE_SYSTEM);
		return user;
	}

	/**
	 * 取登录用户的信息。
	 * 
	 * @param quiet 为真时，取不到用户返回null而不抛出异常
	 * @return 没有登录用户名（会话未登录）时为null
	 */
	public static User getUser(String tenantId, String userName, String authId, boolean quiet) {
		if (StringUtils.isBlank(userName)) {
			return null;
		}
		// sa gets the built-in user without touching the session or the user source.
		if (SA_USER.equals(userName)) {
			return creatSAUserInfo();
		}
		try {
			// The user source type is taken from the session of authId, which login filled with
			// the type it chose.
			int userDataSrcType = SessionPool.getInstance().getUserDataSrcType(authId);
			return UserDataSrcOperation.getUserByUserName(userDataSrcType, tenantId, userName);
		} catch (Exception ex) {
			if (quiet) {
				return null;
			}
			// Callers that are not quiet get the failure as an unchecked IllegalStateException
			// that keeps the original cause.
			throw new IllegalStateException(ex.getMessage(), ex);
		}
	}

	/**
	 * "a=1;b=2"这样的串转为Map。
	 */
	public static Map<String, String> strToMap(String src, String splitSymbol, String splitSymbol2) {
		return CommonMethodTools.strToMap(src, splitSymbol, splitSymbol2);
	}

	/**
	 * 关于：平台名称、版本及授权的系统名称。
	 */
	public static String about(Header header) {
		// With no header the tenant id is null, and DNServer.getAuth decides which authorization
		// that means.
		String tenantId = header == null ? null : SessionPool.getInstance().getTenantId(header.getAuthId());
		AuthConfig auth = DNServer.getAuth(tenantId);
		StringBuffer sb = new StringBuffer();
		sb.append(DNService.SYSTEM_NAME).append(" ").append(DNService.VERSION_STRING);
		// The system name from the authorization is added on a second line only when it is not
		// blank, giving "SYSTEM_NAME VERSION_STRING\nsystemName".
		if (StringUtils.isNotBlank(auth.getSystemName())) {
			sb.append("\n").append(auth.getSystemName());
		}
		return sb.toString();
	}

	/**
	 * 修改服务器配置（按key更新，没有时新增）。
	 */
	public static UpdateServerConfigResponse updateServerConfig(Header header, UpdateServerConfigRequest request) {
		UpdateServerConfigResponse response = new UpdateServerConfigResponse();
		// A missing or empty list is an error. After that, entries with a blank key are skipped
		// without any error.
		if (request.getConfigs() == null || request.getConfigs().isEmpty()) {
			response.getError().fillErrorInfo(ErrorConst.NORMAL_SELECT_DNOBJECT_ERROR, "服务器配置信息为空！");
			return response;
		}
		for (ServerConfig config : request.getConfigs()) {
			if (StringUtils.isBlank(config.getKey())) {
				continue;
			}
			// Works as an upsert by key: it updates first, and only when no row changed does it
			// insert the entry, giving it a createGUID(32) id if it has none.
			int count = DNServer.storageManager.update(Const.SYSTEM_VOLUME, config,
					new Condition[] { new Condition("key", config.getKey()) });
			if (count <= 0) {
				if (StringUtils.isBlank(config.getId())) {
					config.setId(DNUtil.createGUID(32));
				}
				DNServer.storageManager.insert(Const.SYSTEM_VOLUME, config);
			}
		}
		// The response carries no error even when some entries were skipped.
		return response;
	}

	/**
	 * 备份知识库：嵌入式库先做检查点，再把库文件打包到知识库目录的backup下。
	 */
	public static BackupDataResponse backupData() throws Exception {
		BackupDataResponse response = new BackupDataResponse();
		// Only the embedded knowledge base (type 0) can be backed up; any other type returns an
		// error without touching files.
		if (Config.KNOWLEDGE_DB_TYPE != 0) {
			response.getError().fillErrorInfo(ErrorConst.SERVERCODE_SYSTEM_BACKUPDATA, "只能备份嵌入式的知识库！");
			return response;
		}
		DNJDBCConnector connector = ConnectionProvider.getInstance().getKnowledgeConnector(Const.SYSTEM_VOLUME);
		try {
			// CHECKPOINT runs before the files are copied, so the on-disk database files are
			// written out first. The connector is closed even if the statement fails.
			connector.execSql("CHECKPOINT");
		} finally {
			connector.close();
		}
		File base = new File(Config.KNOWLEDGEBASE_PATH);
		File backupDir = new File(base, "backup");
		backupDir.mkdirs();
		// The zip name is knowledge_ followed by the local time in yyyyMMddHHmmss, so two backups
		// within the same second get the same name.
		File zip = new File(backupDir, "knowledge_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".zip");
		int count = 0;
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		try {
			File[] files = base.listFiles();
			// Only plain files directly in the base folder are zipped, and .lck files are skipped.
			// Subfolders, including backup itself, are left out, and count tracks the entries
			// written.
			for (int i = 0; files != null && i < files.length; i++) {
				if (files[i].isFile() && !files[i].getName().endsWith(".lck")) {
					out.putNextEntry(new ZipEntry(files[i].getName()));
					InputStream in = new FileInputStream(files[i]);
					try {
						IOUtils.copy(in, out);
					} finally {
						in.close();
					}
					out.closeEntry();
					count++;
				}
			}
		} finally {
			// Closing in finally finishes the zip stream even when copying a file fails.
			out.close();
		}
		// The response reports the zip path and the number of files written.
		response.setBackupFileName(zip.getPath());
		response.setBackupFileCount(count);
		return response;
	}
}
