package com.valrerio.chart.enumeration;

/**
 * Toolbox tools; the names match the feature classes such as DataView.
 */
public enum Tool {

	/**
	 * 数据视图工具
	 */
	dataView,

	/**
	 * 数据区域缩放
	 */
	dataZoom,

	/**
	 * 动态图表类型切换
	 */
	magicType,

	/**
	 * 辅助线标志工具
	 */
	mark,

	/**
	 * 还原（重置）
	 */
	restore,

	/**
	 * 保存为图片
	 */
	saveAsImage;

}
