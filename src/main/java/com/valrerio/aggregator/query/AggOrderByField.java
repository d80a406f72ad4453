/*
 * An ORDER BY column with its direction. AggQueryInfo.loadSql passes the field name, quoted by the
 * dialect, and isAscending to SqlQuery.addOrderBy.
 */
package com.valrerio.aggregator.query;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Represents a query ORDER_BY field.
 * 
 */
public class AggOrderByField extends AggQueryField {

	private boolean ascending;

	public AggOrderByField(String fieldName, boolean ascending) {
		super(fieldName);
		
		this.ascending = ascending;
	}

	public boolean isAscending() {
		return ascending;
	}

	public String toString() {
		StringWriter sw = new StringWriter(256);
		PrintWriter pw = new PrintWriter(sw);
		// The empty prefix leaves indentation to the caller, as AggQueryInfo.print does with its
		// subprefix.
		print(pw, "");
		pw.flush();
		return sw.toString();
	}

	public void print(PrintWriter pw, String prefix) {
		pw.print(new StringBuilder().append(prefix).append("FieldName=").append(getFieldName()).append(", ").toString());
		pw.print(new StringBuilder().append("FieldAlias=").append(isAscending()).toString());
	}
}
