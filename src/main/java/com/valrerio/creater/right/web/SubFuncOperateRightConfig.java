/*
 * Creator that wraps the functionKey attribute in a new SubFuncOperateRight on every createObject
 * call and ignores args. The public constructor leaves the key null until it is set, and
 * createObject passes along whatever value it holds at that time.
 */
package com.valrerio.creater.right.web;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.right.IOperateRight;
import com.valrerio.creater.right.annotation.OperateRightConfig;

/**
 * 依靠于功能权限之上的子功能操作配置的操作权限
 *
 */
@OperateRightConfig(namespaceType = NamespaceType.DataNew, author = "developer", description = "功能权限中的子功能操作配置的操作权限（依靠功能权限的实现）", createDate = "2016-11-08")
public class SubFuncOperateRightConfig implements IConfigCreator<IOperateRight>
{
	@SimpleAttribute
	private String functionKey;
	
	public SubFuncOperateRightConfig() {
	}
	
	/**
	 * This constructor takes the function key. Each createObject call wraps that key in a new
	 * SubFuncOperateRight.
	 */
	private SubFuncOperateRightConfig(String functionKey) {
		this.functionKey = functionKey;
	}
	
	public final String getFunctionKey() {
		return functionKey;
	}

	@Override
	public final IOperateRight createObject(Object... args) {
		return new SubFuncOperateRight(functionKey);
	}

}
