package com.valrerio.creater.metadata;

/**
 * 字段在编辑页中的布局
 */
public enum FieldLayout {
	/**
	 * 按占用的单元数排列
	 */
	Normal,
	/**
	 * 独占一行
	 */
	PerLine
}
