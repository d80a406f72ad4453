package com.valrerio.chart.enumeration;

/**
 * Switchable chart types. MagicType writes these names into XML and matches them ignoring case.
 */
public enum Magic {

	/** 折线图 */
	line,
	
	/** 柱形图 */
	bar,

	/** 堆叠 */
	stack, 

	/** 平铺  */
	tiled, 

	/** 力导向*/
	force, 		

	/** 弦图*/
	chord, 

	/**饼状图*/
	pie,

	/**漏斗图*/
	funnel;

}
