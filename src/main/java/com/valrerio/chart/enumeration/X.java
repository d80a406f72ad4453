/*
 * Horizontal placement choices: center, left or right.
 */
package com.valrerio.chart.enumeration;

public enum X {

	center, left, right;

}
