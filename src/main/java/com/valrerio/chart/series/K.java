package com.valrerio.chart.series;

import com.valrerio.chart.enumeration.SeriesType;

/**
 * K线图 series (k); it reads and writes the common series settings.
 */
public class K extends Series<K> {

	public K() {
		type(SeriesType.k);
	}

	/**
	 * A copy with its own data set, marked as a copy so that clearing the data drops it.
	 */
	public Object clone() {
		return clone(new K());
	}
}
