package com.valrerio.creater.right;

import com.valrerio.core.sys.IConfigCreator;

/**
 * 页面的操作符配置：全部操作符以及计算其中哪些可用的操作权限
 */
public interface IOperatorsConfig {
	/**
	 * 操作权限的创建器，创建的权限为null时全部操作符可用
	 */
	IConfigCreator<IOperateRight> getRight();

	/**
	 * 全部操作符
	 */
	Iterable<OperatorConfig> getOperators();
}
