package com.valrerio.creater.right;

import com.valrerio.core.sys.IUserInfo;

/**
 * Login-right hook run when the user is initialized and on each login check.
 */
public interface ILogOnRight {
	/** 
	 初始化用户状态
	 @param user 用户信息
	*/
	void initialize(IUserInfo user);
	/** 
	 检查是否登陆 checkLogOn
	 @param userId 用户标识
	 @param logonUrl 登陆地址
	*/
	void checkLogOn(Object userId, String logonUrl);
}
