package com.valrerio.set;

import java.io.Serializable;

/**
 * A column of a set's result (SetDataSet).
 */
public class SetField implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;

	public SetField(String name) {
		// A null name is allowed; fetchByIDFieldValue simply never matches it.
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return name;
	}
}
