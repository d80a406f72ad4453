package com.valrerio.creater.metadata;

/**
 * 表结构描述
 */
public interface ITableSchemeEx extends IFieldInfoIndexer {
	/**
	 * 获取扩展字段集合
	 * 
	 * @return
	 */
	Iterable<IFieldInfoEx> getExFields();

	/**
	 * 表中文描述
	 * 
	 * @return
	 */
	String getTableDesc();

	/**
	 * 表名
	 * 
	 * @return
	 */
	String getTableName();
}
