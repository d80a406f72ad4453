package com.valrerio.chart.series;

import com.valrerio.chart.enumeration.SeriesType;

/**
 * 漏斗图 series (funnel); it reads and writes the common series settings.
 */
public class Funnel extends Series<Funnel> {

	public Funnel() {
		type(SeriesType.funnel);
	}

	/**
	 * Copies into the given obj and returns it, marked as a copy with its own data set.
	 */
	public Funnel clone(Funnel obj) {
		return super.clone(obj);
	}
}
