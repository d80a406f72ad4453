package com.valrerio.knowledge.privilege;

import java.util.ArrayList;
import java.util.ResourceBundle;

import org.apache.commons.lang.StringUtils;

public class PrivilegeCheck {
	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");

	// A call without a logged-on user is one the server makes itself (registrations, DingTalk,
	// jobs that skip the authId check). A user needs a system login or one of the roles the
	// system defines; the roles a tenant adds give no rights here.
	public static boolean hasSysAdminPrivilege(String volume, AuthInfo authInfo) {
		if ((authInfo.getSourceType() == 1) || StringUtils.isBlank(authInfo.getUserId())) {
			return true;
		}
		ArrayList<String> roleNames = authInfo.getRoleNames();
		return (roleNames != null)
				&& (roleNames.contains("sysManager") || roleNames.contains("tenantManager")
						|| roleNames.contains("appDesigner") || roleNames.contains("dataManager"));
	}

	public static boolean hasAdminPrivilege(String volume, AuthInfo authInfo) {
		if ((!hasPrivilege(volume, authInfo, "2"))
				&& (!hasPrivilege(volume, authInfo,
						"1"))
				&& (!hasSysAdminPrivilege(volume, authInfo))) {
			return false;
		}
		
		return true;
	}

	public static boolean hasBackupPrivilege(String volume, AuthInfo authInfo) {
		if ((!hasPrivilege(volume, authInfo, "3"))
				&& (!hasAdminPrivilege(volume, authInfo))) {
			return false;
		}
		return true;
	}

	public static boolean hasAuditPrivilege(String volume, AuthInfo authInfo) {
		if ((!hasPrivilege(volume, authInfo, "5"))
				&& (!hasAdminPrivilege(volume, authInfo))) {
			return false;
		}
		return true;
	}

	public static boolean hasMaintainBDOPrivilege(String volume, AuthInfo authInfo) {
		if ((!hasPrivilege(volume, authInfo, "4"))
				&& (!hasAdminPrivilege(volume, authInfo))) {
			return false;
		}
		return true;
	}

	// Every privilege is currently granted regardless of source type
	private static boolean hasPrivilege(String volume, AuthInfo authInfo,
			String privilegeId) {
		if (authInfo.getSourceType() == 1) {
			return true;
		}
		return true;
	}
}
