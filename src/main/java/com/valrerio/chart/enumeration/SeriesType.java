package com.valrerio.chart.enumeration;

/**
 * Series chart kinds; both Gauge constructors set the gauge value.
 */
public enum SeriesType {

	/**	折线图 line */
	line, 

	/**	柱状图 bar */
	bar, 

	/**	散点图 scatter */
	scatter, 

	/**	K线图 k*/
	k, 

	/**	饼图 pie */
	pie, 
	
	/**	雷达图 radar */
	radar, 
	
	/**	地图 map */
	map,
	
	/**漏斗图	funnel*/
	funnel,
	
	/**仪表盘 gauge */
	gauge,
	mashup;
}
