package com.valrerio.creater.sys;

/**
 * 数据源输出的数据类型
 */
public enum SourceOutputType {
	/**
	 * 字符串
	 */
	String,
	/**
	 * DataSet
	 */
	DataSet,
	/**
	 * 可序列化的对象
	 */
	DataNewObject,
	/**
	 * 文件内容
	 */
	FileContent
}
