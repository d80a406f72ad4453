package com.valrerio.aggregator.query;

/**
 * A field named by a bdo query; the subclasses say in which clause it stands.
 */
public class AggQueryField {

	private final String fieldName;

	public AggQueryField(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getFieldName() {
		return fieldName;
	}

	/**
	 * Prints only the name, so arrays of fields print as name lists.
	 */
	public String toString() {
		return fieldName;
	}
}
