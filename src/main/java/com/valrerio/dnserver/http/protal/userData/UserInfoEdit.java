/*
 * Handles account edits for the "userDataEx" URL through three endpoints, which Spring picks by
 * the type and op request parameters. The logged-in edit takes authId from a parameter or the
 * session and tenantId from the session, puts both into a Header, and then branches on subType: 0
 * changes a password, 1 edits the profile (with uniqueness checks and optional role replacement),
 * and 2 enables or disables login. The extra-params edit loads the user, overwrites only
 * extraParams and saves the whole record. The password reset without login checks an SMS code
 * first and then updates the password through UserDataSrcOperation. The static helpers getUser and
 * setUserRole wrap DNService calls that the handlers share.
 */
package com.valrerio.dnserver.http.protal.userData;

import com.valrerio.dnserver.DNServerOption;
import com.valrerio.dnserver.DNService;
import com.valrerio.dnserver.ServerInvalidException;
import com.valrerio.dnserver.TenantOperation;
import com.valrerio.dnserver.UserDataSrcOperation;
import com.valrerio.dnserver.http.protal.pageView.UserCenter;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.dnserver.http.response.DNHttpResponse;
import com.valrerio.dnserver.http.sms.SmsHelper;
import com.valrerio.dnserver.util.sms.SmsResponse;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.config.Config;
import com.valrerio.knowledge.object.Tenant;
import com.valrerio.knowledge.object.User;
import com.valrerio.knowledge.pool.SessionPool;
import com.valrerio.knowledge.pool.TenantPool;
import com.valrerio.knowledge.privilege.AuthInfo;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.GetUserRequest;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.request.UpdateDNObjectRequest;
import com.valrerio.knowledge.request.UpdateUserPasswordRequest;
import com.valrerio.knowledge.request.UpdateUserRoleMapRequest;
import com.valrerio.knowledge.response.BaseResponse;
import com.valrerio.knowledge.response.GetUserResponse;
import com.valrerio.knowledge.response.SelectDNObjectsResponse;
import com.valrerio.knowledge.response.UpdateUserRoleMapResponse;
import com.valrerio.knowledge.storager.Condition;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 编辑账户信息 接口类
 */
@Controller
@RequestMapping(value = "userDataEx", produces = "application/json; charset=gbk")
public class UserInfoEdit {

	/**
	 * Spring injects a proxy bound to the current request, so this one field serves every
	 * concurrent call of these singleton handlers.
	 */
	@Autowired
	private HttpServletRequest request;
	/**
	 * Bundle of server error texts looked up by key; callers often append a field name with no
	 * separator, e.g. the key text followed directly by "userId".
	 */
	protected static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.res.server.Res");
	/**
	 * Second bundle used for the knowledge-layer messages such as the duplicate name and phone
	 * errors.
	 */
	protected static ResourceBundle KlRes = ResourceBundle.getBundle("com.valrerio.knowledge.Res");

	/**
	 * Dispatches on subType, and every branch that reaches the end shares the null and error
	 * checks on resp.
	 */
	@RequestMapping(params = { "type=userInfo", "op=edit" })
	@ResponseBody
	public String edit() {
		// 认证id valid(必须)
		String authId = request.getParameter("authId");
		// An explicit authId parameter takes priority; the session value is only a fallback.
		if (StringUtils.isBlank(authId)) {
			authId = HttpSessionManage.getInstance().getAuthId(request.getSession());
		}
		// Reached only when neither the parameter nor the session gives an authId.
		if (StringUtils.isBlank(authId)) {
			return DNHttpResponse.errorJson(KlRes.getString("DNSERVER_2041"));
		}

		// 0修改密码 1基本信息 2启用、停用
		String subType = request.getParameter("subType");
		// 用户ID 必填
		String userId = request.getParameter("userId");
		if (StringUtils.isBlank(userId)) {
			return DNHttpResponse.errorJson(res.getString("DNSERVER_100001") + "userId");
		}
		// The tenant is never taken from request parameters, so edits are bound to the caller's
		// session tenant.
		String tenantId = HttpSessionManage.getInstance().getTenantId(request.getSession());
		if (StringUtils.isBlank(tenantId)) {
			return DNHttpResponse.errorJson(res.getString("DNSERVER_100013"));
		}

		// 返回信息类型 json xml
		String resultType = request.getParameter("resultType");
		// resultType is only passed to the errorResult calls in subType 1; the other errors always
		// use errorJson.
		if (StringUtils.isBlank(resultType)) {
			resultType = "json";
		}

		Header header = new Header();
		header.setAuthId(authId);
		header.setTenantId(tenantId);

		BaseResponse resp = null;
		// subType 0 changes a password, either the super-admin password kept in Config or a store
		// user's password.
		if ("0".equals(subType)) {
			// 旧密码(非必填)
			String oldPassword = request.getParameter("oldPassword");
			// 新密码(必须 非空)
			String newPassword = request.getParameter("newPassword");
			// Only a missing parameter is rejected; an empty or blank newPassword passes and
			// becomes "" after the trim.
			if (newPassword == null) {
				return DNHttpResponse.errorJson(res.getString("DNSERVER_100001") + ":newPassword");
			}
			
			newPassword = newPassword.trim();
			ArrayList<String> userRoleNames = null;
			// With no AuthInfo for this authId the role list stays null, and the role checks below
			// get null.
			AuthInfo authInfo = SessionPool.getInstance().findAuthInfo(authId);
			if (null != authInfo) {
				userRoleNames = authInfo.getRoleNames();
			}

			// The Config path applies only when the caller has sysManager and edits its own
			// userId; a sysManager editing someone else goes through the normal store update.
			if (UserCenter.isHave(userRoleNames, "sysManager") && userId.equals(authInfo.getUserId())) {
				// 超级管理员改自己的密码 填了旧密码时须与当前密码一致
				if (StringUtils.isNotBlank(oldPassword) && !oldPassword.equals(Config.SA_USER_PASSWORD)) {
					// A supplied old password must match the configured one; a blank old password
					// skips the comparison entirely.
					return DNHttpResponse.errorJson(res.getString("DNSERVER_100033"));
				} else {
					// The in-memory value is replaced first and then persisted by saveConfig, and
					// this branch returns success without reaching the shared checks.
					Config.SA_USER_PASSWORD = newPassword;
					Config.saveConfig(null);
					return DNHttpResponse.successJson();
				}
			} else {

				// 判断是否是演示环境 且由租户管理员修改
				Tenant tenant = TenantPool.getInstance().getTenantById(tenantId);
				// Any non-blank demoEnvironmentMode other than "0" after trim counts as demo mode;
				// " 0 " is treated as off, "1" as on. In demo mode only a tenantManager may change
				// passwords.
				if (tenant != null) {
					String demoEnvironmentMode = tenant.getConfig("demoEnvironmentMode");
					if (StringUtils.isNotBlank(demoEnvironmentMode) && !"0".equals(demoEnvironmentMode.trim())) {
						if (!UserCenter.isHave(userRoleNames, "tenantManager")) {
							return DNHttpResponse.errorJson(res.getString("DNSERVER_100047"));
						}
					}
				}

				// The old password is set only when given, so a blank one sends the request with
				// no old password at all.
				UpdateUserPasswordRequest req = new UpdateUserPasswordRequest();
				req.setUserId(userId);
				// 未填旧密码时 不传原密码
				if (StringUtils.isNotBlank(oldPassword)) {
					req.setOldPassword(oldPassword);
				}
				req.setNewPassword(newPassword);

				// Errors from this call are handled by the shared checks after the branches.
				resp = UserDataSrcOperation.updateUserPassword(header, req);
			}

		} else if ("1".equals(subType)) {

			// The same demo-mode rule as for passwords, with its own message, guards profile
			// edits.
			Tenant tenant = TenantPool.getInstance().getTenantById(tenantId);
			if (tenant != null) {
				String demoEnvironmentMode = tenant.getConfig("demoEnvironmentMode");
				if (StringUtils.isNotBlank(demoEnvironmentMode) && !"0".equals(demoEnvironmentMode.trim())) {
					ArrayList<String> userRoleNames = null;
					AuthInfo authInfo = SessionPool.getInstance().findAuthInfo(authId);
					if (null != authInfo) {
						userRoleNames = authInfo.getRoleNames();
					}
					if (!UserCenter.isHave(userRoleNames, "tenantManager")) {
						return DNHttpResponse.errorJson(res.getString("DNSERVER_100048"));
					}
				}
			}

			DNService dnService = null;
			try {
				// A new DNService is built for each request; a ServerInvalidException is only
				// printed.
				dnService = new DNService();
			} catch (ServerInvalidException e) {
				e.printStackTrace();
			}

			// 用户名称 必填
			String name = request.getParameter("name");
			// Required check on the raw name, made before the parameter loop decodes and applies
			// the values.
			if (StringUtils.isBlank(name)) {
				return DNHttpResponse.errorResult(res.getString("DNSERVER_100001") + ":name", resultType);
			}

			// 判断用户在本租户下的名称是否唯一
			SelectDNObjectsRequest reqCheck = new SelectDNObjectsRequest();
			// Finds users of this tenant with the same name, other than the user being edited.
			// Renaming A to "bob" while B is already "bob" gives count 1 and an error; keeping A's
			// own name matches only A, which the id != condition excludes.
			reqCheck.setDnObjectType(Const.ID_USER);
			reqCheck.setConditionList(new Condition[] { new Condition("id", "!=", userId),
					new Condition("tenantId", tenantId), new Condition("name", name) });
			reqCheck.setDebugModel(true);
			// This changes the shared header, so the later updateDNObject and role calls also
			// target the system volume.
			header.setTargetVolume(Const.SYSTEM_VOLUME);
			SelectDNObjectsResponse respCheck = dnService.selectDNObjects(header, reqCheck);
			// A query error is returned before the count is looked at.
			if (StringUtils.isNotBlank(respCheck.getError().getErrorInfo())) {
				return DNHttpResponse.errorResult(respCheck.getError().getErrorInfo(), resultType);
			}
			if (respCheck.getTotalCount() > 0) {
				return DNHttpResponse.errorResult(KlRes.getString("DNSERVER_2059") + name, resultType);
			}

			// 手机号
			String phone = request.getParameter("phone");
			// The phone check runs only when a phone is given, and it reuses reqCheck and header
			// with just the conditions swapped; the phone is trimmed for the check but stored
			// untrimmed.
			if (StringUtils.isNotBlank(phone)) {
				// 判断用户在本租户下的手机是否唯一
				reqCheck.setConditionList(new Condition[] { new Condition("tenantId", tenantId),
						new Condition("id", "!=", userId), new Condition("phone", phone.trim()) });
				respCheck = dnService.selectDNObjects(header, reqCheck);
				if (StringUtils.isNotBlank(respCheck.getError().getErrorInfo())) {
					return DNHttpResponse.errorResult(respCheck.getError().getErrorInfo(), resultType);
				}
				if (respCheck.getTotalCount() > 0) {
					return DNHttpResponse.errorResult(KlRes.getString("DNSERVER_2060"), resultType);
				}
			}

			// The stored record is loaded and then changed field by field, so fields not sent keep
			// their saved values.
			User user = null;
			try {
				user = getUser(header, userId, dnService);
				if (null == user) {
					return DNHttpResponse.errorJson(res.getString("DNSERVER_100016"));
				}
			} catch (Exception e) {
				return DNHttpResponse.errorJson(e.getMessage());
			}

			String roleId = null;
			boolean hasRoleId = false;
			ArrayList<String> extragramParamList = new ArrayList<String>();
			// Each request parameter is examined; unknown keys such as "type" match no branch and
			// are ignored.
			Map<String, String[]> mapInputParams = request.getParameterMap();
			Set<?> keySet = mapInputParams.entrySet();
			for (Iterator<?> itr = keySet.iterator(); itr.hasNext();) {
				Map.Entry param = (Map.Entry) itr.next();
				Object paramKeyObj = param.getKey();
				Object paramValueObj = param.getValue();
				if (null == paramKeyObj) {
					continue;
				}
				String paramKey = paramKeyObj.toString();
				if (StringUtils.isBlank(paramKey)) {
					continue;
				}
				paramKey = paramKey.trim();
				// Control parameters are skipped so they never reach user fields.
				if ("authId".equals(paramKey) || "subType".equals(paramKey) || "userId".equals(paramKey)
						|| "op".equals(paramKey) || "resultType".equals(paramKey)) {

				} else {
					String paramValue = null;
					if (null != paramValueObj) {
						// For multi-valued parameters only the first value is used.
						if (paramValueObj instanceof String[]) {
							if (((String[]) paramValueObj).length > 0) {
								paramValue = ((String[]) paramValueObj)[0].toString();
							}
						} else {
							paramValue = paramValueObj.toString();
						}
						if (StringUtils.isNotBlank(paramValue)) {
							try {
								// Decodes again as UTF-8 on top of the container's decoding; if
								// decoding throws, e.g. on a stray "%", the value stays as
								// received.
								paramValue = URLDecoder.decode(paramValue, "UTF-8");
							} catch (Exception e) {
							}
						}
					}
					if ("name".equals(paramKey)) {
						user.setName(paramValue);
					} else if ("alias".equals(paramKey)) {
						user.setAlias(paramValue);
					} else if ("descript".equals(paramKey)) {
						user.setDescription(paramValue);
					} else if ("sex".equals(paramKey)) {
						// A blank sex leaves the stored value alone; a non-numeric value makes
						// Integer.valueOf throw out of the handler.
						if (StringUtils.isNotBlank(paramValue)) {
							user.setSex(Integer.valueOf(paramValue));
						}
					} else if ("organizationName".equals(paramKey)) {
						user.setOrgName(paramValue);
					} else if ("jobNumber".equals(paramKey)) {
						user.setJobNumber(paramValue);
					} else if ("supervisorId".equals(paramKey)) {
						user.setSupervisorId(paramValue);
					} else if ("phone".equals(paramKey)) {
						user.setPhone(paramValue);
					} else if ("emailAddress".equals(paramKey)) {
						user.setEmailAddress(paramValue);
					} else if ("wechat".equals(paramKey)) {
						user.setWechat(paramValue);
					} else if ("extraParams".equals(paramKey)) {
						user.setExtraParams(paramValue);
					} else if ("identityCard".equals(paramKey)) {
						user.setIdentityCard(paramValue);
					} else if ("loginDisabled".equals(paramKey)) {
						// Only the exact string "true" disables login; "TRUE", "1" or a blank
						// value all set it to false.
						user.setLoginDisabled("true".equals(paramValue));
					} else if ("index".equals(paramKey)) {
						// 顺序号
						if (StringUtils.isBlank(paramValue)) {
							// Unlike sex, a blank index is not ignored: it resets the order number
							// to 0.
							paramValue = "0";
						}
						user.setIndex(Integer.parseInt(paramValue));
					} else if ("contactWay".equals(paramKey)) {
						user.setContactWay(paramValue);
					} else if ("contactAddress".equals(paramKey)) {
						user.setContactAddress(paramValue);
					} else if ("roleId".equals(paramKey)) {
						// Sending roleId at all triggers the role update, even when blank; a blank
						// value makes setUserRole pass a null list.
						roleId = paramValue;
						hasRoleId = true;
					} else if ("dingId".equals(paramKey)) {
						user.setDingId(paramValue);
					}
				}
			}

			UpdateDNObjectRequest updReq = new UpdateDNObjectRequest();
			updReq.setDnObjectType(Const.ID_USER);
			updReq.setId(userId);
			// The full loaded and modified User goes as the attribute set, not only the changed
			// fields.
			updReq.setAttributes(user);

			// resp is not checked here; the role update below runs even if this update reported an
			// error, which the shared checks then return.
			resp = dnService.updateDNObject(header, updReq);
			
			if(hasRoleId) {
				UpdateUserRoleMapResponse updUserResp = setUserRole(header, dnService,
						userId, roleId);
				// A role-map error is returned before the user-update result is checked.
				if (updUserResp != null && StringUtils.isNotBlank(updUserResp.getError().getErrorInfo())) {
					return DNHttpResponse.errorJson(updUserResp.getError().getErrorInfo());
				}
			}

		} else if ("2".equals(subType)) {
			// 启用、停用账户
			DNService dnService = null;
			// subType 2 builds its own DNService the same way as subType 1.
			try {
				dnService = new DNService();
			} catch (ServerInvalidException e) {
				e.printStackTrace();
			}

			User user = null;
			try {
				// Exceptions from getUser carry the store's error text, which is returned as the
				// message.
				user = getUser(header, userId, dnService);
				if (null == user) {
					return DNHttpResponse.errorJson(res.getString("DNSERVER_100016"));
				}
			} catch (Exception e) {
				return DNHttpResponse.errorJson(e.getMessage());
			}

			ArrayList<String> extragramParamList = new ArrayList<String>();
			Map<String, String[]> mapInputParams = request.getParameterMap();
			Set<?> keySet = mapInputParams.entrySet();
			// Same parameter scan as subType 1, but only loginDisabled is applied.
			for (Iterator<?> itr = keySet.iterator(); itr.hasNext();) {
				Map.Entry param = (Map.Entry) itr.next();
				Object paramKeyObj = param.getKey();
				Object paramValueObj = param.getValue();
				if (null == paramKeyObj) {
					continue;
				}
				String paramKey = paramKeyObj.toString();
				if (StringUtils.isBlank(paramKey)) {
					continue;
				}
				paramKey = paramKey.trim();
				if ("authId".equals(paramKey) || "subType".equals(paramKey) || "userId".equals(paramKey)
						|| "op".equals(paramKey) || "resultType".equals(paramKey)) {

				} else {
					String paramValue = null;
					if (null != paramValueObj) {
						if (paramValueObj instanceof String[]) {
							if (((String[]) paramValueObj).length > 0) {
								paramValue = ((String[]) paramValueObj)[0].toString();
							}
						} else {
							paramValue = paramValueObj.toString();
						}
						if (StringUtils.isNotBlank(paramValue)) {
							try {
								paramValue = URLDecoder.decode(paramValue, "UTF-8");
							} catch (Exception e) {
							}
						}
					}

					// 启用和禁用账户
					if ("loginDisabled".equals(paramKey)) {
						// Same rule as before: only the exact "true" disables.
						user.setLoginDisabled("true".equals(paramValue));
					}
				}
			}

			UpdateDNObjectRequest updReq = new UpdateDNObjectRequest();
			updReq.setDnObjectType(Const.ID_USER);
			updReq.setId(userId);
			updReq.setAttributes(user);

			resp = dnService.updateDNObject(header, updReq);
			if (resp != null && StringUtils.isNotBlank(resp.getError().getErrorInfo())) {
				return DNHttpResponse.errorJson(resp.getError().getErrorInfo());
			}
		} else {
			// A missing or unknown subType gets the generic missing-parameter message with no
			// field name.
			return DNHttpResponse.errorJson(res.getString("DNSERVER_100001"));
		}

		// A null response from any branch is reported as a general failure.
		if (null == resp) {
			return DNHttpResponse.errorJson(res.getString("DNSERVER_100017"));
		}
		if (null != resp.getError() && StringUtils.isNotBlank(resp.getError().getErrorInfo())) {
			return DNHttpResponse.errorJson(resp.getError().getErrorInfo());
		}

		// Success is a fixed JSON literal here, while the super-admin path uses
		// DNHttpResponse.successJson.
		return "{\"success\":true}";
	}

	/**
	 * Replaces only the extraParams of an existing user, reusing the load, modify and save pattern
	 * of edit.
	 */
	@RequestMapping(params = { "type=userExtraParams", "op=edit" })
	@ResponseBody
	public String editExtraParams() {
		// 认证id valid(必须)
		String authId = request.getParameter("authId");
		if (StringUtils.isBlank(authId)) {
			authId = HttpSessionManage.getInstance().getAuthId(request.getSession());
		}
		if (StringUtils.isBlank(authId)) {
			return DNHttpResponse.errorJson(KlRes.getString("DNSERVER_2041"));
		}

		// 用户ID 必填
		String userId = request.getParameter("userId");
		if (StringUtils.isBlank(userId)) {
			return DNHttpResponse.errorJson(res.getString("DNSERVER_100001") + "userId");
		}
		String tenantId = HttpSessionManage.getInstance().getTenantId(request.getSession());
		if (StringUtils.isBlank(tenantId)) {
			return DNHttpResponse.errorJson(res.getString("DNSERVER_100013"));
		}

		// 返回信息类型 json xml
		String resultType = request.getParameter("resultType");
		if (StringUtils.isBlank(resultType)) {
			resultType = "json";
		}

		Header header = new Header();
		header.setAuthId(authId);
		header.setTenantId(tenantId);
		BaseResponse resp = null;

		DNService dnService = null;
		try {
			dnService = new DNService();
		} catch (ServerInvalidException e) {
			e.printStackTrace();
		}

		User user = null;
		try {
			user = getUser(header, userId, dnService);
			if (null == user) {
				return DNHttpResponse.errorJson(res.getString("DNSERVER_100016"));
			}
		} catch (Exception e) {
			return DNHttpResponse.errorJson(e.getMessage());
		}

		ArrayList<String> extragramParamList = new ArrayList<String>();
		Map<String, String[]> mapInputParams = request.getParameterMap();
		Set<?> keySet = mapInputParams.entrySet();
		for (Iterator<?> itr = keySet.iterator(); itr.hasNext();) {
			Map.Entry param = (Map.Entry) itr.next();
			Object paramKeyObj = param.getKey();
			Object paramValueObj = param.getValue();
			if (null == paramKeyObj) {
				continue;
			}
			String paramKey = paramKeyObj.toString();
			if (StringUtils.isBlank(paramKey)) {
				continue;
			}
			paramKey = paramKey.trim();
			// subType is not in this skip list, but since only extraParams is applied, extra keys
			// have no effect.
			if ("authId".equals(paramKey) || "userId".equals(paramKey) || "op".equals(paramKey)
					|| "resultType".equals(paramKey)) {

			} else {
				String paramValue = null;
				if (null != paramValueObj) {
					if (paramValueObj instanceof String[]) {
						if (((String[]) paramValueObj).length > 0) {
							paramValue = ((String[]) paramValueObj)[0].toString();
						}
					} else {
						paramValue = paramValueObj.toString();
					}
					if (StringUtils.isNotBlank(paramValue)) {
						try {
							paramValue = URLDecoder.decode(paramValue, "UTF-8");
						} catch (Exception e) {
						}
					}
				}
				
				// If extraParams is not sent, the user is saved unchanged.
				if ("extraParams".equals(paramKey)) {
					user.setExtraParams(paramValue);
				}
			}
		}

		UpdateDNObjectRequest updReq = new UpdateDNObjectRequest();
		updReq.setDnObjectType(Const.ID_USER);
		updReq.setId(userId);
		updReq.setAttributes(user);

		resp = dnService.updateDNObject(header, updReq);

		if (null == resp) {
			return DNHttpResponse.errorJson(res.getString("DNSERVER_100017"));
		}
		if (null != resp.getError() && StringUtils.isNotBlank(resp.getError().getErrorInfo())) {
			return DNHttpResponse.errorJson(resp.getError().getErrorInfo());
		}

		return "{\"success\":true}";
	}

	/**
	 * Password reset without a session: the tenant or user is resolved from request data, and the
	 * SMS code must be checked before any update.
	 */
	@RequestMapping(params = { "type=userPassword", "op=edit" })
	@ResponseBody
	public String editPassword() {
		/*
		 * 不登录时修改密码 phoneNoCheck 手机号码 smsCodeCheck 短信验证码 newPassword 新密码 tenantIdent 租户业务标识
		 */
		Header header = new Header();
		// The header has no authId or tenantId, only the system volume target.
		header.setTargetVolume(Const.SYSTEM_VOLUME);
		BaseResponse resp = null;

		// 手机号码
		String phoneNoCheck = request.getParameter("phoneNoCheck");

		// 新密码(必须 非空)
		String newPassword = request.getParameter("newPassword");
		// As in edit, only a missing newPassword is rejected; blank values pass.
		if (newPassword == null) {
			return DNHttpResponse.errorJson(res.getString("DNSERVER_100001") + ":newPassword");
		}

		String tenantId = null;
		String useId = null;
		String tenantIdent = null;
		// Outside multi-tenant mode, tenantId and useId stay null and the request identifies the
		// account only by phone.
		if (DNServerOption.multTenantMode) {
			// 租户模式 默认是0
			String tenantMode = request.getParameter("tenantMode");
			// A missing tenantMode defaults to "0", which means lookup by tenantIdent.
			if (StringUtils.isBlank(tenantMode)) {
				// 端上没发送，默认是0
				tenantMode = "0";
			} else {
				// Trimmed and lower-cased before comparison, so " 1 " selects phone mode.
				tenantMode = tenantMode.trim().toLowerCase();
			}

			// Mode 1 resolves the tenant from the phone and uses that tenant's userId, leaving
			// tenantId null.
			if ("1".equals(tenantMode)) {
				// 按手机号查找租户 取其用户ID
				Tenant tenant = TenantOperation.getTenantByPhone(phoneNoCheck);
				if (null == tenant) {
					return DNHttpResponse.errorJson(res.getString("DNSERVER_100050"));
				} else {
					useId = tenant.getUserId();
				}
			} else {
				// 按租户业务标识查找租户ID
				tenantIdent = request.getParameter("tenantIdent");
				// Mode 0 needs tenantIdent, and an identifier that resolves to no tenant gets the
				// same message as a missing one.
				if (StringUtils.isBlank(tenantIdent)) {
					return DNHttpResponse.errorJson(res.getString("DNSERVER_100001") + ":tenantIdent");
				} else {
					tenantId = TenantOperation.getTenantIdByIdent(tenantIdent);
					if (StringUtils.isBlank(tenantId)) {
						return DNHttpResponse.errorJson(res.getString("DNSERVER_100001") + ":tenantIdent");
					}
				}
			}
		}

		String smsCodeCheck = request.getParameter("smsCodeCheck");
		SmsResponse checkResponse = null;
		try {
			// The SMS code is verified after tenant resolution and before any password change; a
			// null response is treated as a failed check.
			checkResponse = SmsHelper.checkSmsCode(request, "true", phoneNoCheck, smsCodeCheck);
			if (null == checkResponse) {
				return DNHttpResponse.errorResult("SmsHelper.checkSmsCode" + KlRes.getString("DNSERVER_2039"), "json",
						"SmsCode");
			}
			// Any non-zero error type rejects the code, with "SmsCode" passed as the error field.
			if (0 != checkResponse.getError().getErrorType()) {
				return DNHttpResponse.errorResult(checkResponse.getError().getErrorInfo(), "json", "SmsCode");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// An encoding failure during the check gets the same message as a null check response.
			return DNHttpResponse.errorResult("SmsHelper.checkSmsCode" + KlRes.getString("DNSERVER_2039"), "json", "SmsCode");
		}

		newPassword = newPassword.trim();

		UpdateUserPasswordRequest req = new UpdateUserPasswordRequest();
		req.setTenantId(tenantId);
		req.setUserId(useId);
		req.setNewPassword(newPassword);
		req.setPhone(phoneNoCheck);
		// Carries the verified phone along with the new password, resolved tenant and user into
		// the no-login update.
		req.setVerify(true);

		resp = UserDataSrcOperation.updateUserPasswordByNotLogin(header, req);
		if (null == resp) {
			return DNHttpResponse.errorJson(res.getString("DNSERVER_100017"));
		}
		if (null != resp.getError() && StringUtils.isNotBlank(resp.getError().getErrorInfo())) {
			return DNHttpResponse.errorJson(resp.getError().getErrorInfo());
		}

		return "{\"success\":true}";
	}

	/**
	 * Splits a comma-separated roleId into a list and drops blank entries without trimming:
	 * "r1,,r2" gives [r1, r2], but "r1, r2" gives [r1, " r2"]. A blank roleId sends a null list.
	 */
	public static UpdateUserRoleMapResponse setUserRole(Header header, DNService dnService, String userId,
			String roleId) {
		ArrayList<String> roleIds = null;
		if (!StringUtils.isBlank(roleId)) {
			roleIds = new ArrayList<String>();
			for (String id : roleId.split(",")) {
				if(StringUtils.isNotBlank(id)) {
					roleIds.add(id);
				}
			}
		}

		UpdateUserRoleMapRequest updUserReq = new UpdateUserRoleMapRequest();
		updUserReq.setUserId(userId);
		updUserReq.setRoleIds(roleIds);

		return dnService.updateUserRoleMap(header, updUserReq);
	}

	/**
	 * Any non-blank error from the store is rethrown as an Exception with that text, which callers
	 * return as error JSON; a null user is returned as is, and callers treat it as not found.
	 */
	public static User getUser(Header header, String id, DNService dnService) throws Exception {
		GetUserRequest req = new GetUserRequest();
		req.setUserId(id);
		GetUserResponse resp = null;
		resp = dnService.getUser(header, req);
		if (StringUtils.isNotBlank(resp.getError().getErrorInfo())) {
			throw new Exception(resp.getError().getErrorInfo());
		}
		return resp.getUser();
	}
}
