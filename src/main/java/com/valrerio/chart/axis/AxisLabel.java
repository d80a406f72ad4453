/*
 * Axis label settings, all inherited from AbstractLabel with AxisLabel as fluent type.
 */
package com.valrerio.chart.axis;

import com.valrerio.chart.entity.AbstractLabel;

public class AxisLabel extends AbstractLabel<AxisLabel> {

}
