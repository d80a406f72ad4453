package com.valrerio.creater.right;

import com.valrerio.core.sys.IUserInfo;
import com.valrerio.creater.data.DataSet;

/**
 * 功能权限：用户的菜单以及功能下的子功能操作
 */
public interface IFunctionRight {
	/**
	 * 用户登录后初始化
	 */
	void initialize(IUserInfo user);

	/**
	 * 用户的菜单数据，没有时为null
	 */
	DataSet getMenuObject(Object userId);

	/**
	 * 操作operator是否是功能functionKey下用户可以使用的子功能
	 */
	boolean isSubFunction(String operator, String functionKey);
}
