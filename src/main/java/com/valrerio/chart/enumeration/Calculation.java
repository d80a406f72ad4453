/*
 * Two ways of aggregating a set of chart values.
 */
package com.valrerio.chart.enumeration;

public enum Calculation{

	/**
	 * 计算总和
	 */
	sum, 	

	/** 
	 * 计算平均值
	 */		
	average; 
}
