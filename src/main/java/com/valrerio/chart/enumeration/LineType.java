package com.valrerio.chart.enumeration;

/**
 * Line stroke styles; the constant name itself is the style keyword.
 */
public enum LineType {

	/** 实线 */
	solid,

	/** 点线 ... */
	dotted,

	/** 虚线 *-*-*-*-*- */
	dashed;

}
