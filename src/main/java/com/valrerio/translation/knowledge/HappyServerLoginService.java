/*
 * Logs users in through the shared Login.doLogin routine in one of three ways: by user name and
 * password, by user name alone with no password, or by reusing an existing auth id. Each builds a
 * CommonLoginRequest, which resolves the tenant id in its constructor. loginByAuthId looks up the
 * session's user and tenant and then delegates to loginForTestMoni. Any exception from doLogin is
 * rethrown wrapped in a DataNewException.
 */
package com.valrerio.translation.knowledge;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.DataNewException;
import com.valrerio.creater.sys.WebGlobalVariable;
import com.valrerio.dnserver.DNServerOption;
import com.valrerio.dnserver.TenantOperation;
import com.valrerio.dnserver.http.Login;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.object.Tenant;
import com.valrerio.knowledge.object.User;
import com.valrerio.knowledge.pool.SessionPool;
import com.valrerio.knowledge.pool.TenantPool;
import com.valrerio.knowledge.pool.UserPool;
import com.valrerio.knowledge.request.LoginRequest;
import com.valrerio.knowledge.response.LoginResponse;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;

public class HappyServerLoginService {
	/**
	 * Password login request that fills in its own tenant id and client IP, the latter from the
	 * current web request.
	 */
	public static class CommonLoginRequest extends LoginRequest {
		private static final long serialVersionUID = -8156896529258247256L;

		/**
		 * Same order of sources as the DingTalk request: proxy headers first, then the remote
		 * address, which is not checked.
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

		/**
		 * Accepts only a non-empty value that splits on dots into exactly four parts.
		 */
		private boolean checkIP(String ip) {
			if (ip == null || ip.length() == 0 || "unkown".equalsIgnoreCase(ip) || (ip.split("\\.").length != 4))
				return false;
			return true;
		}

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
		 * The tenant id comes from the first tenant in single-tenant mode, otherwise from the
		 * tenant matching the identifier. It is passed to DataNewDebug.assertArgumentNullOrEmpty
		 * before being stored, so a blank identifier in multi-tenant mode yields a null id at that
		 * check.
		 */
		public CommonLoginRequest(String tenantIdent, String username, String password) {
			setTenantIdent(tenantIdent);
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
			DataNewDebug.assertArgumentNullOrEmpty(tenantId, "登陆错误，租户标示" + tenantIdent + "对应租户ID", this);
			setTenantId(tenantId);
			setUser(username);
			setPassword(password);
			init();
		}
	}

	/**
	 * Resolves the user id and tenant id that the session pool holds for the auth id and checks
	 * each, along with the tenant and user records. It then starts a fresh login by tenant
	 * identifier and user name through loginForTestMoni.
	 */
	public static LoginResponse loginByAuthId(String authId) {
		String userId = SessionPool.getInstance().getUserId(authId);
		String tenantId = SessionPool.getInstance().getTenantId(authId);
		DataNewDebug.assertArgumentNullOrEmpty(userId, "authId不存在或失效,userId", null);
		DataNewDebug.assertArgumentNullOrEmpty(tenantId, "authId不存在或失效,tenantId", null);
		Tenant tenant = TenantPool.getInstance().getTenantById(tenantId);
		DataNewDebug.assertArgumentNull(tenant, "租户信息不存在", null);
		User user = UserPool.getInstance().getUser(Const.SYSTEM_VOLUME, userId);
		DataNewDebug.assertArgumentNull(user, "用户信息不存在", null);
		return loginForTestMoni(tenant.getIdentification(), user.getName());
	}

	/**
	 * The caller chooses the client name recorded for the login.
	 */
	public static LoginResponse login(String tenantIdent, String username, String password, String clientName) {
		CommonLoginRequest req = new CommonLoginRequest(tenantIdent, username, password);
		req.setClientName(clientName);
		try {
			return Login.doLogin(WebGlobalVariable.getRequest(), req, WebGlobalVariable.getResponse());
		} catch (Exception e) {
			throw new DataNewException("租户标示不存在", e);
		}
	}

	/**
	 * Passes a null password, sets the DingTalk-login flag that LoginService also sets, and labels
	 * the client TestUse.
	 */
	public static LoginResponse loginForTestMoni(String tenantIdent, String username) {
		CommonLoginRequest req = new CommonLoginRequest(tenantIdent, username, null);
		req.setClientName("TestUse");
		req.setDingLogin(true);
		try {
			return Login.doLogin(WebGlobalVariable.getRequest(), req, WebGlobalVariable.getResponse());
		} catch (Exception e) {
			throw new DataNewException("租户标示不存在", e);
		}
	}
}
