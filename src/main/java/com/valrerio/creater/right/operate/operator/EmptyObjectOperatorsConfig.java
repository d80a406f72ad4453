/*
 * Empty placeholder for object operator configuration, used where a config must be constructible
 * but should define no operators.
 */
package com.valrerio.creater.right.operate.operator;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.creater.right.operate.operator.annotation.ObjectOperatorsConfig;

/**
 * 空对象操作符配置<br>
 * <br>
 * <font color="red">本类仅用于需要空配置构造，不执行任何对象操作符定义</font>
 * <br>
 * 
 */
@ObjectOperatorsConfig(namespaceType = NamespaceType.DataNew, author = "developer", createDate = "2016-11-11", description = "空对象操作符配置")
public class EmptyObjectOperatorsConfig implements
		IConfigCreator<IObjectOperatorsConfig> {

	@Override
	public final IObjectOperatorsConfig createObject(Object... args) {
		// Returns null on every call regardless of args, so no IObjectOperatorsConfig is ever
		// built.
		return null;
	}
}
