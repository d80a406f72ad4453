/*
 * Two axis types a chart axis can take: category and value.
 */
package com.valrerio.chart.enumeration;

public enum AxisType {

	category,
	value;
}
