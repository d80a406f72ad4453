/*
 * Integer codes shared by the db classes: database kinds; the charset conversion modes that
 * DBUtil.local2DB and db2Local switch on (0 none, 1 once, 2 twice, with any other value leaving
 * text unchanged); variable kinds; and the sources a variable value is taken from. The value
 * source codes reuse 0 to 3, the same numbers as the first variable kinds, so the field holding a
 * code decides its meaning.
 */
package com.valrerio.db;

public class Const {
	/**
	 * DBUtil.change2KnowledgeDBType returns codes from this numbering.
	 */
	public static final int DATABASE_TYPE_HSQLDB = 0;

	public static final int DATABASE_TYPE_SYBASE = 1;

	public static final int DATABASE_TYPE_ORACLE = 2;

	public static final int DATABASE_TYPE_DB2 = 3;

	public static final int DATABASE_TYPE_MSSQL = 4;

	public static final int DATABASE_TYPE_INFORMIX = 5;

	public static final int DATABASE_TYPE_MYSQL = 6;

	/**
	 * 默认提供的hsqldb数据库名
	 */
	public static final String DEFAULT_DB_NAME = "dnsys";

	/**
	 * 不允许字符转换
	 */
	public static final int DATABASE_CHARSET_TRANSFORM_NONE = 0;

	/**
	 * 单次字符转换
	 */
	public static final int DATABASE_CHARSET_TRANSFORM_ONCE = 1;

	/**
	 * 双次字符转换
	 */
	public static final int DATABASE_CHARSET_TRANSFORM_TWICE = 2;

	/*****************************************************************************
	 * 变量
	 ****************************************************************************/
	/**
	 * 字符串
	 */
	public static final int VARAINT_STRING = 0;

	/**
	 * 布尔
	 */
	public static final int VARAINT_BOOL = 1;

	/**
	 * 日期
	 */
	public static final int VARAINT_DATE = 2;

	/**
	 * 单选
	 */
	public static final int VARAINT_RADIO = 3;

	/**
	 * 下拉列表
	 */
	public static final int VARAINT_COMBO = 4;

	/**
	 * 多级树
	 */
	public static final int VARAINT_TREE = 5;

	/**
	 * 默认取值，当变量为字符串时，对应为string；为数值时，对应为自身带出的默认值
	 */
	public static final int VARAINT_VALUE_DEFAULT = 0;

	/**
	 * 取对应BDO的编码
	 */
	public static final int VARAINT_VALUE_BDO = 1;

	/**
	 * 取对应DDO的唯一标识
	 */
	public static final int VARAINT_VALUE_DDO = 2;

	/**
	 * 取在聚集维里的int值
	 */
	public static final int VARAINT_VALUE_AGG = 3;
}
