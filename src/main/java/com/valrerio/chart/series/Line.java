package com.valrerio.chart.series;

import com.valrerio.chart.enumeration.SeriesType;

/**
 * 折线图 series (line); it reads and writes the common series settings.
 */
public class Line extends Series<Line> {

	public Line() {
		type(SeriesType.line);
	}

	/**
	 * A copy with its own data set, marked as a copy so that clearing the data drops it.
	 */
	public Object clone() {
		return clone(new Line());
	}
}
