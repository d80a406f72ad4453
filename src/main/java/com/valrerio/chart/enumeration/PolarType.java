package com.valrerio.chart.enumeration;

/**
 * Shape drawn for a polar grid: polygon or circle.
 */
public enum PolarType {

	/** 多边形 */
	polygon,

	/** 圆环形 */
	circle
}
