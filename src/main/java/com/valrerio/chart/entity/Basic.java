package com.valrerio.chart.entity;

import com.valrerio.chart.DNOptions;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Map;

import org.dom4j.Element;

/**
 * Base of the boxed chart components (title, legend, tooltip, toolbox, ...): whether they show,
 * their x and y position, and the advanced settings of their Options element, which the option
 * JSON merges into the component.
 */
public abstract class Basic<T> implements Cloneable, Serializable {

	private static final long serialVersionUID = 1L;

	@Expose
	private Boolean show;
	/**
	 * Either a position word such as "left" or an Integer, as the subclasses read it.
	 */
	@Expose
	private Object x;
	@Expose
	private Object y;
	@Expose
	private Map<String, Object> dnOptions;
	/** the show flag as the chart definition holds it, written back by the subclasses */
	private boolean erShow;

	/**
	 * Reads the Options element, when there is one; the subclasses read the rest.
	 */
	public Object read(Object in) {
		if (in == null) {
			return null;
		}
		// The whole options map is replaced; without an Options element the current map is kept.
		Element optionsEle = ((Element) in).element("Options");
		if (optionsEle != null) {
			dnOptions = new DNOptions().read(optionsEle);
		}
		return this;
	}

	public Boolean show() {
		return show;
	}

	@SuppressWarnings("unchecked")
	public T show(Boolean show) {
		this.show = show;
		return (T) this;
	}

	public Object x() {
		return x;
	}

	@SuppressWarnings("unchecked")
	public T x(Object x) {
		this.x = x;
		return (T) this;
	}

	public Object y() {
		return y;
	}

	@SuppressWarnings("unchecked")
	public T y(Object y) {
		this.y = y;
		return (T) this;
	}

	public Boolean getShow() {
		return show;
	}

	public void setShow(Boolean show) {
		this.show = show;
	}

	/**
	 * Not set by Basic.read; only setErShow changes it.
	 */
	public boolean isErShow() {
		return erShow;
	}

	public void setErShow(boolean erShow) {
		this.erShow = erShow;
	}

	/**
	 * Sheet-edit hooks: nothing here names cells; the title overrides them for its formulas.
	 */
	public void onInsertCols(int start, int count) {
	}

	public void onDeleteCols(int start, int count) {
	}

	public void onInsertRows(int start, int count) {
	}

	public void onDeleteRows(int start, int count) {
	}
}
