/*
 * Config creator that builds a SimpleListObjectOperateRight from one configured update kind.
 */
package com.valrerio.creater.right.operate.operator;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.data.UpdateKind;
import com.valrerio.creater.right.operate.operator.annotation.ObjectOperateRightConfig;

/**
 * 默认列表对象操作符的操作权限<br>
 * <br>
 * 
 */
@ObjectOperateRightConfig(namespaceType = NamespaceType.DataNew, author = "developer", createDate = "2016-11-11", description = "默认列表对象操作符的操作权限")
public class SimpleListObjectOperateRightConfig implements
		IConfigCreator<IObjectOperateRight> {

	public SimpleListObjectOperateRightConfig() {
	}

	/**
	 * 操作符
	 */
	@SimpleAttribute
	private UpdateKind operators;

	public final UpdateKind getOperators() {
		return operators;
	}

	/**
	 * SimpleListObjectOperatorsConfig uses this setter to pass its own kind through.
	 */
	public final void setOperators(UpdateKind operators) {
		this.operators = operators;
	}

	@Override
	public final IObjectOperateRight createObject(Object... args) {
		// Each call builds a new right from the current kind; a null kind gives a right that
		// returns null for every page.
		return new SimpleListObjectOperateRight(operators);
	}
}
