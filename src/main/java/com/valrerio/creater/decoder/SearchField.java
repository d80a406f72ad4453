package com.valrerio.creater.decoder;

/**
 * EasySearch的搜索方式
 */
public enum SearchField {
	/**
	 * 按代码值精确查找，用于解码
	 */
	DefaultValue,
	/**
	 * 按代码值查找
	 */
	Value,
	/**
	 * 按名称查找
	 */
	Name,
	/**
	 * 按拼音查找
	 */
	Pinyin
}
