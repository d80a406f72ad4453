/*
 * Permissive IFunctionRight: initialize does nothing, getMenuObject returns null for every user,
 * and isSubFunction returns true for any operator and function key.
 */
package com.valrerio.creater.right;

import com.valrerio.core.sys.IUserInfo;
import com.valrerio.creater.data.DataSet;

import java.io.Serializable;

/**
 * 没有配置功能权限时使用：没有菜单，不限定子功能
 */
public class EmptyFunctionRight implements IFunctionRight, Serializable {
	private static final long serialVersionUID = 1L;

	@Override
	public void initialize(IUserInfo user) {
	}

	@Override
	public DataSet getMenuObject(Object userId) {
		return null;
	}

	@Override
	public boolean isSubFunction(String operator, String functionKey) {
		return true;
	}
}
