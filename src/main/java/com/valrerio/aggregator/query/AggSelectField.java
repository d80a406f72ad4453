/*
 * A select column with its aggregate function and output alias. When reaggregating,
 * AggQueryInfo.loadSql wraps the column in the aggregator; the alias always goes to
 * SqlQuery.addSelect as given.
 */
package com.valrerio.aggregator.query;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Represents a query SELECT field with its aggregator and alias.
 * 
 */
public class AggSelectField extends AggQueryField {

	private String aggregator;
	private String fieldAlias;

	public AggSelectField(String fieldName, String aggregator, String fieldAlias) {
		super(fieldName);
		this.aggregator = aggregator;
		this.fieldAlias = fieldAlias;
	}

	public String getFieldAlias() {
		return fieldAlias;
	}

	public String getAggregator() {
		return aggregator;
	}

	public String toString() {
		StringWriter sw = new StringWriter(256);
		PrintWriter pw = new PrintWriter(sw);
		// The fixed four-space indent places each field under the "selectFields: [" heading that
		// AggQueryInfo.print writes without indenting the entries itself.
		print(pw, "    ");
		pw.flush();
		return sw.toString();
	}

	public void print(PrintWriter pw, String prefix) {
		pw.print(new StringBuilder().append(prefix).append("FieldName=").append(getFieldName()).append(", ").toString());
		pw.print(new StringBuilder().append("Aggregator=").append(getAggregator()).append(", ").toString());
		pw.print(new StringBuilder().append("FieldAlias=").append(getFieldAlias()).toString());
	}
}
