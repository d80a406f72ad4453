/*
 * Edit and detail metadata: a single-table flag, the first table and all tables.
 */
package com.valrerio.creater.metadata;

/**
 * 编辑、详细页面的元数据，可以有多个表
 */
public interface INormalMetaData extends IMetaData {
	boolean isSingle();

	/**
	 * 第一个（主）表
	 */
	INormalTableData getTableData();

	Iterable<INormalTableData> getTableDatas();
}
