/*
 * Config creator that yields no operate-right block, so no right filters the configured operators.
 */
package com.valrerio.creater.right.operate.operator;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.creater.right.operate.operator.annotation.ObjectOperateRightConfig;

/**
 * 空的对象操作权限配置，表示不进行权限控制
 *
 */
@ObjectOperateRightConfig(namespaceType = NamespaceType.DataNew, author = "developer", createDate = "2016-11-11", description = "不产生对象操作权限，配置的操作符将全部起效")
public class EmptyObjectOperateRightConfig implements
		IConfigCreator<IObjectOperateRight> {

	@Override
	public final IObjectOperateRight createObject(Object... args) {
		// Returns null on every call, whatever args are passed.
		return null;
	}
}
