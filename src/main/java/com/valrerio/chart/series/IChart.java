/*
 * Empty marker interface; implementing it adds no methods to implement.
 */
package com.valrerio.chart.series;

public interface IChart {
	
}
