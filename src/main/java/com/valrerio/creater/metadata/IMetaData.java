/*
 * Page title accessors plus a lookup of a table's scheme by name.
 */
package com.valrerio.creater.metadata;

/**
 * 页面的元数据
 */
public interface IMetaData {
	String getTitle();

	void setTitle(String title);

	/**
	 * 没有该表时返回null
	 */
	ITableSchemeEx getTableScheme(String tableName);
}
