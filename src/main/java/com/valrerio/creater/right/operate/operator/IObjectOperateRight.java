package com.valrerio.creater.right.operate.operator;

/**
 * 获取用户对对象的操作权限
 *
 */
public interface IObjectOperateRight {

	/**
	 * 获取操作列表
	 * 
	 * @param e
	 * @return
	 */
	ObjectOperatorCollection getOperator(ObjectOperateRightEventArgs e);
}
