/*
 * Compressible request that carries a database query description and a maximum number of rows to
 * fetch.
 */
package com.valrerio.knowledge.request;

import com.valrerio.db.DBQueryInfo;

import java.util.ResourceBundle;

public class DbQueryRequest extends CompressRequest {
	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	private DBQueryInfo query;
	private int maxFetchRows;

	public void setQuery(DBQueryInfo query) {
		this.query = query;
	}

	public void setMaxFetchRows(int maxFetchRows) {
		this.maxFetchRows = maxFetchRows;
	}

	public DBQueryInfo getQuery() {
		return query;
	}

	public int getMaxFetchRows() {
		return maxFetchRows;
	}

	/**
	 * Prints maxFetchRows and the query through String.valueOf, so an unset query shows as null.
	 * The inherited needCompress flag is not included.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("\nmaxFetchRows=").append(maxFetchRows);
		sb.append("\nquery=").append(query);
		sb.append("----------------------\n");
		return sb.toString();
	}
}
