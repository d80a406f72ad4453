package com.valrerio.creater.metadata;

/**
 * 表结构描述
 */
public interface ITableScheme extends IFieldInfoIndexer {
	/**
	 * 获取表字段集合
	 * 
	 * @return
	 */
	Iterable<IFieldInfo> getFields();

	/**
	 * 获取表名
	 * 
	 * @return
	 */
	String getTableName();
}
