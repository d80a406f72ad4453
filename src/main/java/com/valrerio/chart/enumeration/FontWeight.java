/*
 * Font weight choices, from normal and bold to relative bolder or lighter.
 */
package com.valrerio.chart.enumeration;

public enum FontWeight {

	normal, 
	bold, 
	bolder, 
	lighter;
}
