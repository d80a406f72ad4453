package com.valrerio.chart.series;

import com.valrerio.chart.enumeration.SeriesType;

/**
 * 散点图 series (scatter); it reads and writes the common series settings.
 */
public class Scatter extends Series<Scatter> {

	public Scatter() {
		type(SeriesType.scatter);
	}

	/**
	 * A copy with its own data set, marked as a copy so that clearing the data drops it.
	 */
	public Object clone() {
		return clone(new Scatter());
	}
}
