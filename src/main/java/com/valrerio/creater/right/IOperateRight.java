package com.valrerio.creater.right;

/**
 * 操作权限：给出当前用户对一条记录可以使用的操作符编号
 */
public interface IOperateRight {
	/**
	 * @return 允许的操作符编号，null表示没有得到权限
	 */
	Iterable<String> getOperator(OperateRightEventArgs e);
}
