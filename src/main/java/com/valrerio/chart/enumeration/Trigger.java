package com.valrerio.chart.enumeration;

/**
 * What fires the tooltip; Tooltip exposes it to Gson as a field.
 */
public enum Trigger {

	/** 触发项 */
	item,

	/** 触发轴线 */
	axis;

}
