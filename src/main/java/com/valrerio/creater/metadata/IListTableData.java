/*
 * A list table's name and description, with its hidden and data field lists.
 */
package com.valrerio.creater.metadata;

import java.util.List;

/**
 * 列表页面中一个表的字段信息
 */
public interface IListTableData {
	String getTableName();

	String getTableDesc();

	List<MetaDataField> getHiddenList();

	List<MetaDataField> getDataList();
}
