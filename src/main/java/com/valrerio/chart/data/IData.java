package com.valrerio.chart.data;

/**
 * A chart part that holds a data list; values are appended in order.
 */
public interface IData<T> {

	/**
	 * Implementations return the part itself, cast to T, so calls can chain.
	 */
	T data(Object... values);
}
