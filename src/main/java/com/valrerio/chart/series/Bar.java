package com.valrerio.chart.series;

import com.valrerio.chart.enumeration.SeriesType;

/**
 * 柱状图 series (bar); it reads and writes the common series settings.
 */
public class Bar extends Series<Bar> {

	public Bar() {
		type(SeriesType.bar);
	}

	/**
	 * A copy with its own data set, marked as a copy so that clearing the data drops it.
	 */
	public Object clone() {
		// Goes through clone(Series), which throws NullPointerException while the data set is
		// unset.
		return clone(new Bar());
	}
}
