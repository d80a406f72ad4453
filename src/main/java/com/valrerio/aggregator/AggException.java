package com.valrerio.aggregator;

/**
 * Unchecked failure of an aggregation step, such as an unknown base object type or an
 * aggregate lookup that the database refused.
 */
public class AggException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public AggException(String message) {
		super(message);
	}

	/**
	 * Wraps the SQLException from loading aggregates and keeps it as the cause.
	 */
	public AggException(Throwable cause) {
		super(cause);
	}
}
