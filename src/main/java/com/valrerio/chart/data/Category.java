package com.valrerio.chart.data;

import java.io.Serializable;

import org.dom4j.Element;

/**
 * The category (class axis) data of a chart, read from a Category element that holds its
 * adapter data: DataSourceType, Code and Name.
 */
public class Category implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	private AdapterData adapterData;

	public Object read(Object in) {
		if (in == null) {
			return null;
		}
		// The adapter data is read from the Category element itself, not from a child element, and
		// is created on the first read.
		adapterData().read(in);
		return this;
	}

	public void write(Element ele) {
		// Without adapter data nothing is written, not even a DataSourceType.
		if (adapterData != null) {
			adapterData.write(ele);
		}
	}

	/**
	 * Created on first use; getAdapterData does not create it and may return null.
	 */
	public AdapterData adapterData() {
		if (adapterData == null) {
			adapterData = new AdapterData();
		}
		return adapterData;
	}

	public AdapterData getAdapterData() {
		return adapterData;
	}

	/**
	 * The copy gets its own adapter data, so changing the copy's code leaves the original alone.
	 */
	public Object clone() {
		try {
			Category category = (Category) super.clone();
			category.adapterData = adapterData == null ? null : (AdapterData) adapterData.clone();
			return category;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	public void onInsertRows(int start, int count) {
		if (adapterData != null) {
			adapterData.onInsertRows(start, count);
		}
	}

	public void onDeleteRows(int start, int count) {
		if (adapterData != null) {
			adapterData.onDeleteRows(start, count);
		}
	}

	public void onInsertCols(int start, int count) {
		if (adapterData != null) {
			adapterData.onInsertCols(start, count);
		}
	}

	public void onDeleteCols(int start, int count) {
		if (adapterData != null) {
			adapterData.onDeleteCols(start, count);
		}
	}
}
