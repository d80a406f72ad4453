/*
 * Arguments for IDataRight.getListSql: the database context, the current user and a field indexer,
 * set once in the constructor and exposed through final getters. Unlike DataRightEventArgs, it
 * carries no page style and no record values.
 */
package com.valrerio.creater.right;

import com.valrerio.core.sys.EventArgs;
import com.valrerio.core.sys.IUserInfo;
import com.valrerio.creater.data.DbContext;
import com.valrerio.creater.metadata.IFieldInfoIndexer;

/**
 * 生成列表数据权限条件的参数
 */
public class ListDataRightEventArgs extends EventArgs {
	private final DbContext context;
	private final IUserInfo user;
	private final IFieldInfoIndexer fieldIndexer;

	/**
	 * @param context 数据库连接
	 * @param user 当前用户
	 * @param fieldIndexer 按昵称查找字段
	 */
	public ListDataRightEventArgs(DbContext context, IUserInfo user, IFieldInfoIndexer fieldIndexer) {
		this.context = context;
		this.user = user;
		this.fieldIndexer = fieldIndexer;
	}

	public final DbContext getContext() {
		return context;
	}

	public final IUserInfo getUser() {
		return user;
	}

	public final IFieldInfoIndexer getFieldIndexer() {
		return fieldIndexer;
	}
}
