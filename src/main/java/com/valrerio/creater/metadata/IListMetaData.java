/*
 * List page metadata that adds one list table's field data to IMetaData.
 */
package com.valrerio.creater.metadata;

/**
 * 列表页面的元数据
 */
public interface IListMetaData extends IMetaData {
	IListTableData getTableData();
}
