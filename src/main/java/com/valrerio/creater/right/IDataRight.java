package com.valrerio.creater.right;

import com.valrerio.creater.data.IParamBuilder;

/**
 * 数据权限：列表时限定可见的记录，查看修改时检查单条记录
 */
public interface IDataRight {
	/**
	 * 列表时附加的条件，null表示不限定，ParamBuilder.NoResult表示没有任何记录
	 */
	IParamBuilder getListSql(ListDataRightEventArgs e);

	/**
	 * 检查当前用户对记录的权限，没有权限时抛出{@link NoDataRightException}
	 */
	void check(DataRightEventArgs e);
}
