/*
 * Vertical placement choices: center, top or bottom.
 */
package com.valrerio.chart.enumeration;

public enum Y {

	center, top, bottom;
}
