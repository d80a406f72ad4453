package com.valrerio.core.sys;

import java.util.List;

/**
 * The user of the current request.
 */
public interface IUserInfo {
	Object getUserId();

	Object getMainOrgId();

	String getUserName();

	String getLogOnName();

	List<String> getRoleIds();

	/**
	 * GlobalVariable.getUserInfo returns a SimpleUserInfo, for nobody logged on.
	 */
	boolean isLogOn();
}
