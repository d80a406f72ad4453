/*
 * Font style choices: normal, italic or oblique text.
 */
package com.valrerio.chart.enumeration;

public enum FontStyle {

	normal, 
	italic, 
	oblique;
}
