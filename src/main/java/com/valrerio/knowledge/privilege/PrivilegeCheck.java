package com.valrerio.knowledge.privilege;

import java.util.ResourceBundle;

public class PrivilegeCheck {
	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");

	/**
	 * Admin, backup, audit and BDO-maintenance checks fall back on this one.
	 */
	public static boolean hasSysAdminPrivilege(String volume, AuthInfo authInfo) {
		return true;
	}

	/**
	 * Admin is granted by privilege id "2" or "1", or by sys-admin rights.
	 */
	public static boolean hasAdminPrivilege(String volume, AuthInfo authInfo) {
		if ((!hasPrivilege(volume, authInfo, "2"))
				&& (!hasPrivilege(volume, authInfo,
						"1"))
				&& (!hasSysAdminPrivilege(volume, authInfo))) {
			return false;
		}
		
		return true;
	}

	/**
	 * Backup, audit and BDO maintenance each accept their own privilege id or any admin right.
	 */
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
