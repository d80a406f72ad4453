/*
 * Argument bundle for IDataRight.check on one record: the page style, the current user, a nickname
 * field indexer and the record's values. All four are fixed at construction.
 */
package com.valrerio.creater.right;

import com.valrerio.core.sys.EventArgs;
import com.valrerio.core.sys.IUserInfo;
import com.valrerio.creater.data.IFieldValueProvider;
import com.valrerio.creater.metadata.IFieldInfoIndexer;
import com.valrerio.creater.metadata.IPageStyle;

/**
 * 检查单条记录数据权限的参数
 */
public class DataRightEventArgs extends EventArgs {
	/**
	 * Fields are final and have no setters, so a check sees exactly the values the caller
	 * supplied.
	 */
	private final IPageStyle style;
	private final IUserInfo user;
	private final IFieldInfoIndexer fieldIndexer;
	private final IFieldValueProvider valueProvider;

	/**
	 * @param style 页面样式(查看、修改、删除等)
	 * @param user 当前用户
	 * @param fieldIndexer 按昵称查找字段
	 * @param valueProvider 记录的值
	 */
	public DataRightEventArgs(IPageStyle style, IUserInfo user, IFieldInfoIndexer fieldIndexer,
			IFieldValueProvider valueProvider) {
		this.style = style;
		this.user = user;
		this.fieldIndexer = fieldIndexer;
		this.valueProvider = valueProvider;
	}

	public final IPageStyle getStyle() {
		return style;
	}

	public final IUserInfo getUser() {
		return user;
	}

	public final IFieldInfoIndexer getFieldIndexer() {
		return fieldIndexer;
	}

	public final IFieldValueProvider getValueProvider() {
		return valueProvider;
	}
}
