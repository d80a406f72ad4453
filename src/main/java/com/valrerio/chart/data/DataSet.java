/*
 * Pairs the adapter data that names a chart's series with the adapter data that holds their
 * values, each kept under its own child element, Series or Value. Reading, writing, cloning and
 * the sheet-edit hooks treat the two parts alike and skip a part that is null.
 */
package com.valrerio.chart.data;

import java.io.Serializable;

import org.dom4j.Element;

/**
 * The data of one series: Series names the series (code and name), Value their values, each an
 * adapter data.
 */
public class DataSet implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	private AdapterData series;
	private AdapterData value;

	public Object read(Object in) {
		if (in == null) {
			return null;
		}
		Element ele = (Element) in;
		Element seriesEle = ele.element("Series");
		Element valueEle = ele.element("Value");
		// A part is created only when its element is present and is reused on later reads, so a
		// read merges into existing data; a DataSet read from an element that has only Value keeps
		// series null.
		if (seriesEle != null) {
			if (series == null) {
				series = new AdapterData();
			}
			series.read(seriesEle);
		}
		if (valueEle != null) {
			if (value == null) {
				value = new AdapterData();
			}
			value.read(valueEle);
		}
		return this;
	}

	/**
	 * A null part writes no element, so reading the output back leaves that part as it was.
	 */
	public void write(Element ele) {
		if (series != null) {
			series.write(ele.addElement("Series"));
		}
		if (value != null) {
			value.write(ele.addElement("Value"));
		}
	}

	public AdapterData getSeries() {
		return series;
	}

	public AdapterData getValue() {
		return value;
	}

	/**
	 * The copy gets its own series and value data, so a split series can take other cells.
	 */
	public Object clone() {
		try {
			DataSet dataSet = (DataSet) super.clone();
			dataSet.series = series == null ? null : (AdapterData) series.clone();
			dataSet.value = value == null ? null : (AdapterData) value.clone();
			return dataSet;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Both parts get the same edit, and each one decides from its own source type whether its
	 * texts are cells to shift.
	 */
	public void onInsertRows(int start, int count) {
		if (series != null) {
			series.onInsertRows(start, count);
		}
		if (value != null) {
			value.onInsertRows(start, count);
		}
	}

	public void onDeleteRows(int start, int count) {
		if (series != null) {
			series.onDeleteRows(start, count);
		}
		if (value != null) {
			value.onDeleteRows(start, count);
		}
	}

	public void onInsertCols(int start, int count) {
		if (series != null) {
			series.onInsertCols(start, count);
		}
		if (value != null) {
			value.onInsertCols(start, count);
		}
	}

	public void onDeleteCols(int start, int count) {
		if (series != null) {
			series.onDeleteCols(start, count);
		}
		if (value != null) {
			value.onDeleteCols(start, count);
		}
	}
}
