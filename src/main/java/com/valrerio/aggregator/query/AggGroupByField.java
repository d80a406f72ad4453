/*
 * Grouping column; AggQueryInfo.loadSql adds these to GROUP BY only when reaggregating.
 */
package com.valrerio.aggregator.query;

public class AggGroupByField extends AggQueryField {

	public AggGroupByField(String fieldName) {
		super(fieldName);
	}
}
