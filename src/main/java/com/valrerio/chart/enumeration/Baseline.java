/*
 * Vertical text alignment choices: top, middle or bottom.
 */
package com.valrerio.chart.enumeration;

public enum Baseline {

	top,
	middle,
	bottom;
}
