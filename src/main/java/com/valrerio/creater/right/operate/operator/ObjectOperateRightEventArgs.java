/*
 * Event arguments carrying the page style and the main object for which operate rights are
 * evaluated.
 */
package com.valrerio.creater.right.operate.operator;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.EventArgs;
import com.valrerio.creater.metadata.IPageStyle;

/**
 * 获取用户对对象的操作权限参数
 * 
 *
 */
public class ObjectOperateRightEventArgs extends EventArgs {
	private static final long serialVersionUID = 1L;

	public ObjectOperateRightEventArgs(IPageStyle style, Object mainObj) {
		// Only style is checked. mainObj may be null, which the list right treats as the insert
		// case.
		DataNewDebug.assertArgumentNull(style, "style", null);

		this.mainObj = mainObj;
		this.style = style;
	}

	/**
	 * 主键值
	 */
	private Object mainObj;

	/**
	 * 获取主键值
	 * 
	 * @return
	 */
	public final Object getMainObj() {
		return mainObj;
	}

	/**
	 * 页面样式
	 */
	private IPageStyle style;

	/**
	 * 获取页面样式
	 * 
	 * @return
	 */
	public final IPageStyle getStyle() {
		return style;
	}
}
