/*
 * Layout direction for chart components, one of two choices.
 */
package com.valrerio.chart.enumeration;

public enum Orient {

	/** 水平方向 */
	horizontal,			  

	/** 垂直方向  */
	vertical;

}
