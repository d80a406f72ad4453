package com.valrerio.creater.metadata;

import java.util.EnumSet;

/**
 * 字段的控件信息
 */
public interface IFieldControl {
	/**
	 * 控件的类型
	 */
	ControlType getControl();

	/**
	 * 显示的顺序
	 */
	int getOrder();

	/**
	 * 缺省显示该字段的页面样式
	 */
	EnumSet<PageStyle> getDefaultShow();
}
