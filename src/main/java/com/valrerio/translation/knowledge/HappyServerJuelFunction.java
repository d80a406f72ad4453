/*
 * Static functions, annotated as JUEL methods in a container with the prefix HappyServer, each
 * returning one field of the current login's auth info, tenant or context. Every function checks
 * for a missing source first, and the string user fields then return an empty string.
 */
package com.valrerio.translation.knowledge;

import com.valrerio.creater.data.annotation.JuelContainer;
import com.valrerio.creater.data.annotation.JuelMethod;
import com.valrerio.knowledge.object.Tenant;
import com.valrerio.knowledge.privilege.AuthInfo;
import com.valrerio.translation.web.KnContext;

import java.util.ArrayList;

@JuelContainer(prefix = "HappyServer")
public class HappyServerJuelFunction {
	@JuelMethod
	public static String userId() {
		AuthInfo authInfo = Translation.getAuthInfo();
		return authInfo == null ? "" : authInfo.getUserId();
	}

	@JuelMethod
	public static String supervisorId() {
		AuthInfo authInfo = Translation.getAuthInfo();
		return authInfo == null ? "" : authInfo.getSupervisorId();
	}

	@JuelMethod
	public static String supervisorAlias() {
		AuthInfo authInfo = Translation.getAuthInfo();
		return authInfo == null ? "" : authInfo.getSupervisorAlias();
	}

	@JuelMethod
	public static String userAlias() {
		AuthInfo authInfo = Translation.getAuthInfo();
		return authInfo == null ? "" : authInfo.getUserAlias();
	}

	@JuelMethod
	public static String jobNumber() {
		AuthInfo authInfo = Translation.getAuthInfo();
		return authInfo == null ? "" : authInfo.getJobNumber();
	}

	@JuelMethod
	public static String orgName() {
		AuthInfo authInfo = Translation.getAuthInfo();
		return authInfo == null ? "" : authInfo.getOrgName();
	}

	@JuelMethod
	public static String orgAlias() {
		AuthInfo authInfo = Translation.getAuthInfo();
		return authInfo == null ? "" : authInfo.getOrgAlias();
	}

	@JuelMethod
	public static String userName() {
		AuthInfo authInfo = Translation.getAuthInfo();
		return authInfo == null ? "" : authInfo.getUserName();
	}

	/**
	 * Both list functions return null, not an empty list, when there is no auth info; with auth
	 * info they may still be null.
	 */
	@JuelMethod
	public static ArrayList<String> roleNames() {
		AuthInfo authInfo = Translation.getAuthInfo();
		return authInfo == null ? null : authInfo.getRoleNames();
	}

	@JuelMethod
	public static ArrayList<String> roleAlias() {
		AuthInfo authInfo = Translation.getAuthInfo();
		return authInfo == null ? null : authInfo.getRoleAlias();
	}

	/**
	 * Unlike the user fields above, tenant id and alias return null rather than an empty string
	 * when there is no auth info.
	 */
	@JuelMethod
	public static String tenantId() {
		AuthInfo authInfo = Translation.getAuthInfo();
		return authInfo == null ? null : authInfo.getTenantId();
	}

	@JuelMethod
	public static String tenantAlias() {
		AuthInfo authInfo = Translation.getAuthInfo();
		return authInfo == null ? null : authInfo.getTenantAlias();
	}

	/**
	 * Read from the current tenant rather than the auth info, and empty when no tenant is found.
	 */
	@JuelMethod
	public static String tenantIdent() {
		Tenant tenant = Translation.getTenant();
		return tenant == null ? "" : tenant.getIdentification();
	}

	/**
	 * Returns the agent id of the first DingTalk config for the current tenant. Any exception
	 * along the way, including the one a null config would cause, is swallowed and gives an empty
	 * string.
	 */
	@JuelMethod
	public static String defaultDingId() {
		String dingId = null;
		try {
			dingId = Translation.getFirstDingTalkConfig(tenantId()).getAgentId();
		} catch (Exception e) {
//	nothing
		}
		return dingId == null ? "" : dingId;
	}
	
	/**
	 * Both context functions read KnContext and give an empty string when there is no context.
	 */
	@JuelMethod
	public static String volumeName() {
		return KnContext.getContext() == null ? "" : KnContext.getContext().getVolumeName();
	}
	
	@JuelMethod
	public static String moduleFileName() {
		return KnContext.getContext() == null ? "" : KnContext.getContext().getFileName();
	}
}
