package com.valrerio.chart.enumeration;

/**
 * Which statistic a mark points at: minimum, maximum or average.
 */
public enum MarkType {

	/** 最小值标记  */
	min, 
	
	/** 最大值标记  */
	max, 

	/** 平均值标记   */
	average;

}
