package com.valrerio.creater.data;

import com.valrerio.core.sys.DataNewDebug;

/**
 * A named value a JUEL expression can read, e.g. "row" for the current row.
 */
public class JuelContext {
	private final String name;
	private final Object value;

	public JuelContext(String name, Object value) {
		DataNewDebug.assertArgumentNullOrEmpty(name, "name", null);
		this.name = name;
		this.value = value;
	}

	public final String getName() {
		return name;
	}

	public final Object getValue() {
		return value;
	}
}
