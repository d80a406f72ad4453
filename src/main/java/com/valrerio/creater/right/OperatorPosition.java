package com.valrerio.creater.right;

/**
 * 操作符的位置
 */
public enum OperatorPosition {
	/**
	 * 页面全局的操作(如列表上方的新建按钮)
	 */
	Global,
	/**
	 * 针对一条记录的操作(如列表每行的修改、删除)
	 */
	Row
}
