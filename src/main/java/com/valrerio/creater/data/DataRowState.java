package com.valrerio.creater.data;

/**
 * State of a DataRow, worked out from its old and new records.
 */
public enum DataRowState {
	/**
	 * Each value is its own power of two, so states combine as bit flags.
	 */
	Detached(1), Unchanged(2), Added(4), Deleted(8), Modified(16);

	private final int value;

	private DataRowState(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
