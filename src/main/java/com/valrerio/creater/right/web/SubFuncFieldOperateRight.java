/*
 * Narrows the rights that FieldOperateRight derives from a field value to the operators that the
 * session's function right reports as sub-functions of functionKey. A null from the field rights
 * is passed through unchanged.
 */
package com.valrerio.creater.right.web;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.creater.right.FieldOperateRight;
import com.valrerio.creater.right.IFunctionRight;
import com.valrerio.creater.right.OperateRightEventArgs;
import com.valrerio.creater.sys.WebGlobalVariable;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

/**
 * 基于字段值以及功能子操作交集的权限禁用
 *
 */
public class SubFuncFieldOperateRight extends FieldOperateRight
{
	private String functionKey;
	
	public SubFuncFieldOperateRight(String fieldName, String functionKey) {
		super(fieldName);
		this.functionKey = functionKey;
	}

	public String getFunctionKey() {
		return functionKey;
	}

	/**
	 * 在字段绑定得到的操作权限中只保留属于functionKey子功能的操作<br>
	 * 如果依照字段绑定配置没有得到权限，则返回null
	 */
	@Override
	public final Iterable<String> getOperator(OperateRightEventArgs e)
	{
		Iterable<String> result = super.getOperator(e);
		if (result == null) {
			return null;
		}
		// The function right is read from the current session on every call; the assert reports
		// the given message if none is configured.
		IFunctionRight funcRight = WebGlobalVariable.getSessionGbl().getAppRight().getFunctionRight();
		DataNewDebug.assertNotNull(funcRight, "系统没有配置功能权限", this);
		// Iterables.filter returns a live view that keeps the order of result, so isSubFunction
		// runs each time the caller iterates, not once here.
		Iterable<String> nextResult = Iterables.filter(result, new Predicate<String>()
		{
			@Override
			public boolean apply(String input) {
				return funcRight.isSubFunction(input, functionKey);
			}
		});
		return nextResult;
	}

}
