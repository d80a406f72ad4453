package com.valrerio.aggregator.query;

/**
 * Represents a query WHERE field.
 * 
 */
public class AggWhereField extends AggQueryField {

	/**
	 * Field referenced by the query's WHERE clause, recorded in the column maps.
	 */
	public AggWhereField(String fieldName) {
		super(fieldName);
	}
}
