package com.valrerio.chart.entity;

import com.google.gson.annotations.Expose;

/**
 * The drawing area of a cartesian chart; y and y2 are its top and bottom margins.
 */
public class Grid implements IComponent {

	private static final long serialVersionUID = 1L;

	@Expose
	private Object y;
	@Expose
	private Object y2;

	/**
	 * Any Object is stored as given, so a number or a keyword string both fit.
	 */
	public Grid y(Object y) {
		this.y = y;
		return this;
	}

	public Grid y2(Object y2) {
		this.y2 = y2;
		return this;
	}
}
