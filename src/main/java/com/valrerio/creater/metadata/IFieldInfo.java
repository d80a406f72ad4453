package com.valrerio.creater.metadata;

/**
 * 属性信息与数据库表字段对应的元数据
 */
public interface IFieldInfo {
	/**
	 * 数据库字段的类型，字符串，数字，日期等
	 * 
	 * @return
	 */
	DbDataType getDataType();

	/**
	 * 字段显示在界面上的名称，多语言显示
	 * 
	 * @return
	 */
	String getDisplayName();

	/**
	 * 字段在数据库中的名称
	 * 
	 * @return
	 */
	String getFieldName();

	/**
	 * 是否为自增字段
	 * 
	 * @return
	 */
	boolean isAutoInc();

	/**
	 * 是否是主键，表结构
	 * 
	 * @return
	 */
	boolean isKey();

	/**
	 * 字段显示值，在代码里应该是字段的唯一标识
	 * 
	 * @return
	 */
	String getNickName();
}
