/*
 * Stores a function key for sub-function rights. getOperator returns null for every event, so the
 * key is used only through getFunctionKey.
 */
package com.valrerio.creater.right.web;

import com.valrerio.creater.right.IOperateRight;
import com.valrerio.creater.right.OperateRightEventArgs;

/**
 * 依靠于功能权限之上的子功能操作权限,不关联其他字段
 *
 */
public class SubFuncOperateRight implements IOperateRight
{
	private String functionKey;
	
	public SubFuncOperateRight(String functionKey)
	{
		super();
		this.functionKey = functionKey;
	}
	
	
	public final String getFunctionKey() {
		return functionKey;
	}


	@Override
	public final Iterable<String> getOperator(OperateRightEventArgs opRight)
	{
		return null;
	}

}
