package com.valrerio.chart.data;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base of the chart parts that carry a "data" list into the option JSON. The sheet-edit hooks do
 * nothing here; parts whose settings name cells override them.
 */
public abstract class AbstractData<T> implements IData<T>, Cloneable, Serializable {

	private static final long serialVersionUID = 1L;

	@Expose
	protected List<Object> data;

	/**
	 * Null or empty input changes nothing, so data() alone creates no list.
	 */
	@SuppressWarnings("unchecked")
	public T data(Object... values) {
		if (values != null && values.length > 0) {
			if (data == null) {
				data = new ArrayList<Object>();
			}
			// Each argument becomes one element: passing a List adds the list itself as a single
			// entry.
			data.addAll(Arrays.asList(values));
		}
		return (T) this;
	}

	public List<Object> getData() {
		return data;
	}

	public void setData(List<Object> data) {
		this.data = data;
	}

	/**
	 * A shallow copy: the data list is shared with the original.
	 */
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	public void onInsertCols(int start, int count) {
	}

	public void onDeleteCols(int start, int count) {
	}

	public void onInsertRows(int start, int count) {
	}

	public void onDeleteRows(int start, int count) {
	}
}
