package com.valrerio.chart.config;

/**
 * Codes of the chart definition XML. Catalog (chart type) codes are ordered: the cartesian
 * types come first (0 is the column chart, then line and area), all below the horizontal bar,
 * which comes before the pie.
 */
public class Config {

	public static final int ER_CHART_TYPE_LINE = 1;
	public static final int ER_CHART_TYPE_AREA = 2;
	/** horizontal bar: its x axes are value axes */
	public static final int ER_CHART_TYPE_BAR = 3;
	public static final int ER_CHART_TYPE_PIE = 4;
	/** ring (doughnut) pie */
	public static final int ER_CHART_TYPE_TORUS = 5;
	public static final int ER_CHART_TYPE_FUNNEL = 6;
	public static final int ER_CHART_TYPE_SCATTER = 7;
	public static final int ER_CHART_TYPE_BUBBLE = 8;
	public static final int ER_CHART_TYPE_K = 9;
	public static final int ER_CHART_TYPE_MAP = 10;
	/** series of several types on one chart */
	public static final int ER_CHART_TYPE_MASHUP = 11;

	/** axis Type codes */
	public static final Integer CATEGORY_AXIS = Integer.valueOf(0);
	/**
	 * Written for every non-category axis; on read any code other than CATEGORY_AXIS, above -1,
	 * becomes a value axis.
	 */
	public static final Integer VALUE_AXIS = Integer.valueOf(1);

	/** data source type of data taken from the report's cells (the grid) */
	public static final Integer GRID = Integer.valueOf(0);

	/** default font size in points: 9 pt is 12 px */
	public static final Integer FONT_SIZE = Integer.valueOf(9);
}
