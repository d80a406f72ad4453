/*
 * Logs a user in by DingTalk id. The user record is found by tenant id and ding id. login(String)
 * then runs the shared Login.doLogin routine, while login(Header, DingTalkLoginRequest) builds the
 * session itself. Both resolve the tenant the same way: the first tenant when multi-tenant mode is
 * off, otherwise the tenant matching the identifier. The second path registers a new session in
 * the session pool under a fresh GUID and loads the user's roles through the header. It then feeds
 * the user and that session's role ids into the global session's app rights. Both request types
 * read the current servlet request through WebGlobalVariable, so an active web request is
 * required.
 */
package com.valrerio.translation.dingtalk;

import com.valrerio.core.sys.DataNewException;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.creater.sys.WebGlobalVariable;
import com.valrerio.dnserver.DNServer;
import com.valrerio.dnserver.DNServerOption;
import com.valrerio.dnserver.TenantOperation;
import com.valrerio.dnserver.UserDataSrcOperation;
import com.valrerio.dnserver.http.Login;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.object.DNParameter;
import com.valrerio.knowledge.object.Role;
import com.valrerio.knowledge.object.Tenant;
import com.valrerio.knowledge.object.User;
import com.valrerio.knowledge.pool.SessionPool;
import com.valrerio.knowledge.pool.TenantPool;
import com.valrerio.knowledge.privilege.AuthInfo;
import com.valrerio.knowledge.privilege.DNSession;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.GetUserRolesRequest;
import com.valrerio.knowledge.request.LoginRequest;
import com.valrerio.knowledge.response.GetUserRolesResponse;
import com.valrerio.knowledge.response.LoginResponse;
import com.valrerio.knowledge.storager.Condition;
import com.valrerio.translation.knowledge.DnUser;
import com.valrerio.util.DNUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;

public class LoginService {
	/**
	 * Login request carrying a DingTalk id; construction fills in the client IP from the current
	 * web request and clears the simulated and anonymous login flags.
	 */
	public static class DingTalkLoginRequest extends LoginRequest {
		private static final long serialVersionUID = -8156896529258247256L;
		private String dingId;

		/**
		 * Tries each proxy header in turn and keeps the first value checkIP accepts; the socket's
		 * remote address is the last fallback and is returned without being checked.
		 */
		private String getIpAddress(HttpServletRequest request) {
			String ip = request.getHeader("x-forwarded-for");
			if (!checkIP(ip)) {
				ip = request.getHeader("Proxy-Client-IP");
			}
			if (!checkIP(ip)) {
				ip = request.getHeader("WL-Proxy-Client-IP");
			}
			if (!checkIP(ip)) {
				ip = request.getHeader("HTTP_CLIENT_IP");
			}
			if (!checkIP(ip)) {
				ip = request.getHeader("HTTP_X_FORWARDED_FOR");
			}
			if (!checkIP(ip)) {
				ip = request.getRemoteAddr();
			}
			return ip;
		}

		private boolean checkIP(String ip) {
			if (ip == null || ip.length() == 0 || "unkown".equalsIgnoreCase(ip) || (ip.split("\\.").length != 4))
				return false;
			return true;
		}

		/**
		 * A non-blank clientIp request parameter takes precedence over any address derived from
		 * headers.
		 */
		private void init() {
			HttpServletRequest request = WebGlobalVariable.getRequest();
			String clientIp = request.getParameter("clientIp");
			if (StringUtils.isBlank(clientIp)) {
				clientIp = getIpAddress(request);
			}
			setClientIP(clientIp);
			setMoniLogin(false);
			setAnonymousLogin(false);
		}

		/**
		 * Needs a current web request, since init reads it through WebGlobalVariable.
		 */
		public DingTalkLoginRequest(String tenantIdent, String dingId) {
			setTenantIdent(tenantIdent);
			this.dingId = dingId;
			init();
		}

		public final String getDingId() {
			return dingId;
		}
	}

	/**
	 * The tenant identifier comes from the HTTP session attribute "tenantIdent"; with multi-tenant
	 * mode off it is not used to find the tenant, and the first tenant id is taken instead.
	 */
	public LoginResponse login(String dingId) {
		String tenantIdent = ObjectUtil
				.value(WebGlobalVariable.getSession().getAttribute("tenantIdent"), String.class);
		String tenantId = null;
		if (!DNServerOption.multTenantMode) {
			tenantId = TenantOperation.getFirstTenantId();
		} else {
			if (StringUtils.isNotBlank(tenantIdent)) {
				Tenant tenant = TenantPool.getInstance().getTenantByIdent(tenantIdent);
				if (tenant != null) {
					tenantId = tenant.getId();
				}
			}
		}
		// A blank identifier or an unknown tenant skips this block and ends in the exception after
		// it; a known tenant with no matching user throws DingTalkException instead.
		if (tenantId != null) {
			User user = getUserByDingTalkId(tenantId, dingId);
			if (null == user) {
				throw new DingTalkException("钉钉Id对应的用户信息不存在");
			}
			// The request carries the matched user's name, not the ding id, as its user; any
			// exception from doLogin is rethrown wrapped in a DataNewException.
			DingTalkLoginRequest req = new DingTalkLoginRequest(tenantIdent, dingId);
			req.setUser(user.getName());
			req.setTenantId(tenantId);
			req.setDingLogin(true);
			req.setClientName("DingPortal");
			try {
				return Login.doLogin(WebGlobalVariable.getRequest(), req, WebGlobalVariable.getResponse());
			} catch (Exception e) {
				throw new DataNewException("租户标示不存在", e);
			}
		}
		throw new DataNewException("登陆时发生错误", this);
	}

	/**
	 * 登陆方法
	 * 
	 * @param header  系统基础信息
	 * @param request 钉钉登陆请求
	 * @return LoginResponse 登陆响应
	 */
	public LoginResponse login(Header header, DingTalkLoginRequest request) {
		// Unlike login(String), this path builds and registers the session here instead of calling
		// Login.doLogin.
		LoginResponse response = new LoginResponse();

		String dingId = request.getDingId();
		String tenantIdent = request.getTenantIdent();
		String tenantId = null;
		Tenant tenant = null;

		if (!DNServerOption.multTenantMode) {
			tenantId = TenantOperation.getFirstTenantId();
		} else {
			if (StringUtils.isNotBlank(tenantIdent)) {
				tenant = TenantPool.getInstance().getTenantByIdent(request.getTenantIdent());
				if (tenant != null) {
					tenantId = tenant.getId();
				}
			}
		}
		// In single-tenant mode only the id is known at this point, so the tenant object is
		// fetched by id for the checks and auth info below.
		if (tenant == null && StringUtils.isNotBlank(tenantId)) {
			tenant = TenantPool.getInstance().getTenantById(tenantId);
		}

		// 检验租户
		checkTenant(tenant);
		// 获取用户信息
		User user = getUserByDingTalkId(tenantId, dingId);
		// 检验用户信息
		checkUserInfo(user);
		// 初始化身份验证信息
		AuthInfo authInfo = initAuthInfo(header, request, tenant, user);
		// 初始化返回响应
		response.setAuthId(header.getAuthId());
		// The auth id copied above was written into the header by initAuthInfo, so it is the GUID
		// of the session registered there.
		response.setUser(user);
		// Role names stay unset when the role lookup returned no roles.
		if (authInfo.getRoleNames() != null) {
			response.setRoleNames(authInfo.getRoleNames().toArray(new String[0]));
		}
		response.setTenantId(tenantId);
		response.setUserDataSrcType(authInfo.getUserDataSrcType());

		// Must come after initAuthInfo, because DnUser reads its role ids from the session pool
		// under this auth id and falls back to an empty list when none are found.
		WebGlobalVariable.getSessionGbl().getAppRight().initialize(new DnUser(response.getAuthId(), user));
		return response;
	}

	/**
	 * Appends parameters parsed from extra to a copy of the given array; a null or empty extra
	 * returns the given array unchanged, even if it is null.
	 */
	private DNParameter[] plusUserInfo(DNParameter[] oraUserInfos, String extra) {
		if (extra == null || extra.length() == 0)
			return oraUserInfos;
		List<DNParameter> newUserInfos = new ArrayList<DNParameter>();
		if (oraUserInfos != null) {
			for (int i = 0; i < oraUserInfos.length; i++) {
				newUserInfos.add(oraUserInfos[i]);
			}
		}
		// Entries are split on semicolons, then on "=". For example, "a=1;b;;c=2=3" gives a=1, b
		// with an empty value and c=2: the empty entry is skipped and anything after a second "="
		// is dropped.
		String[] infos = extra.split("\\;");
		for (int i = 0; i < infos.length; i++) {
			if (infos[i].length() > 0) {
				DNParameter param = new DNParameter();
				String[] nv = infos[i].split("=");
				param.setName(nv[0]);
				if (nv.length > 1) {
					param.setValue(nv[1]);
				} else {
					param.setValue("");
				}
				newUserInfos.add(param);
			}
		}
		return newUserInfos.toArray(new DNParameter[0]);
	}

	/**
	 * Builds the auth info from the user and tenant and registers a new DNSession under a
	 * 32-character GUID. It then writes that GUID and the tenant id into the header before the
	 * role lookup that takes the header.
	 */
	private AuthInfo initAuthInfo(Header header, LoginRequest request, Tenant tenant, User user) {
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

		authInfo.setTenantId(tenant.getId());
		authInfo.setTenantAlias(tenant != null ? tenant.getCompany() : "");
		authInfo.setUserDataConName(tenant != null ? tenant.getUserDataConName() : "");
		authInfo.setUserByYear(tenant != null ? tenant.fetchConfig("userByYear", false) : false);
		// The base array passed to plusUserInfo is null, so the session's user infos hold only the
		// parameters parsed from the request's extra info.
		DNParameter[] userInfos = null;
		DNSession session = new DNSession();
		session.setAuthInfo(authInfo);
		// 合并客户端传过来的附加用户信息
		session.setUserInfos(plusUserInfo(userInfos, request.getExtraInfo()));
		// 初始化会话中的客户端信息
		session.setClientName(request.getClientName());
		session.setClientVersion(request.getClientVersion());
		session.setSessionId(request.getSessionId());

		String GUID = DNUtil.createGUID(32);
		SessionPool.getInstance().addNewSession(GUID, session);
		header.setAuthId(GUID);
		header.setTenantId(tenant.getId());
		GetUserRolesRequest getUserRolesRequest = new GetUserRolesRequest();
		getUserRolesRequest.setUserId(user.getId());
		// Relies on the auth id and tenant id just written into the header.
		GetUserRolesResponse getUserRolesResponse = UserDataSrcOperation.getUserRoles(header, getUserRolesRequest);
		if (getUserRolesResponse != null) {
			ArrayList<Role> roles = getUserRolesResponse.getRoles();
			// The id, name and alias lists are filled in the same order, so index i in each refers
			// to the same role; with no roles these authInfo fields are left unset.
			if (roles != null && !roles.isEmpty()) {
				ArrayList<String> roleIds = new ArrayList<String>();
				ArrayList<String> roleNames = new ArrayList<String>();
				ArrayList<String> roleAlias = new ArrayList<String>();
				Iterator<Role> iterator = roles.iterator();
				while (iterator.hasNext()) {
					Role role = iterator.next();
					roleIds.add(role.getId());
					roleNames.add(role.getName());
					roleAlias.add(role.getAlias());
				}
				authInfo.setRoleIds(roleIds);
				authInfo.setRoleNames(roleNames);
				authInfo.setRoleAlias(roleAlias);
			}
		}
		return authInfo;
	}

	/**
	 * Rejects a missing tenant first, then a disabled one, each with a DataNewException.
	 */
	private void checkTenant(Tenant tenant) {
		if (tenant == null) {
			throw new DataNewException("未找到租户的定义信息！", tenant);
		}
		if (tenant.isDisabled()) {
			throw new DataNewException("当前租户已被禁用！请联系平台管理员", tenant);
		}
	}

	/**
	 * Rejects a null user first, then a user whose login is disabled.
	 */
	public void checkUserInfo(User user) {
		if (user == null) {
			throw new DataNewException("用户不存在", user);
		}
		if (user.isLoginDisabled()) {
			throw new DataNewException("该用户禁止登陆", user);
		}
	}

	/**
	 * 获取用户信息
	 * 
	 * @param tenantId
	 * @param dingTalkId
	 * @return user
	 */
	public User getUserByDingTalkId(String tenantId, String dingTalkId) {
		// Matches on both tenant id and ding id.
		return getUserByCondition(tenantId, new Condition[] { new Condition("tenantId", tenantId), new Condition("dingId", dingTalkId) });
	}

	/**
	 * Searches users in the system volume; with several matches the first in the returned list
	 * wins, and no match gives null.
	 */
	public User getUserByCondition(String tenantId, Condition[] condition) {
		List<User> users = DNServer.storageManager.search(Const.SYSTEM_VOLUME, new User().fetchMetadata(), condition);
		if (users != null && users.size() > 0) {
			return users.get(0);
		} else {
			return null;
		}
	}
}
