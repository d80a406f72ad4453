package com.valrerio.chart.data;

/**
 * Data of a radar's axes (indicators): code and name give their cells or fields, as for any
 * adapter data.
 */
public class PolarData extends AdapterData {

	/**
	 * Reads, writes, copies and shifts exactly as AdapterData; it adds no fields.
	 */
	private static final long serialVersionUID = 1L;
}
