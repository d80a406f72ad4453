/*
 * Axis preset to value type, so data rejects values while no list exists.
 */
package com.valrerio.chart.axis;

import com.valrerio.chart.enumeration.AxisType;

/**
 * 数值坐标轴
 */

public class ValueAxis extends Axis<ValueAxis> {
	public ValueAxis() {
		this.type(AxisType.value);
	}


}
