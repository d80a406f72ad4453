/*
 * Arguments for IOperateRight.getOperator: the page style and the record's values.
 * FieldOperateRight treats a null value provider as "no record" and returns its empty-row rights
 * in that case.
 */
package com.valrerio.creater.right;

import com.valrerio.core.sys.EventArgs;
import com.valrerio.creater.data.IFieldValueProvider;
import com.valrerio.creater.metadata.IPageStyle;

/**
 * 计算操作权限的参数
 */
public class OperateRightEventArgs extends EventArgs {
	private final IPageStyle style;
	private final IFieldValueProvider valueProvider;

	/**
	 * @param style 页面样式
	 * @param valueProvider 记录的值，没有记录时为null
	 */
	public OperateRightEventArgs(IPageStyle style, IFieldValueProvider valueProvider) {
		this.style = style;
		this.valueProvider = valueProvider;
	}

	public final IPageStyle getStyle() {
		return style;
	}

	public final IFieldValueProvider getValueProvider() {
		return valueProvider;
	}
}
