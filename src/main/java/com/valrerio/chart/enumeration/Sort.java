package com.valrerio.chart.enumeration;

/**
 * Ordering for series data: none, ascending or descending.
 */
public enum Sort {

	/**
	 * 不排序
	 */
	none, 
	
	/**
	 * 升序
	 */
	ascending, 
	
	/**
	 * 降序
	 */
	descending;

}
