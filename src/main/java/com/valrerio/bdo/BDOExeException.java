package com.valrerio.bdo;

import java.sql.SQLException;

/**
 * A failed statement of a business data object, carrying the SQL that failed.
 */
public class BDOExeException extends SQLException {
	private static final long serialVersionUID = 1L;

	private String sql;

	public BDOExeException(String sql, String msg) {
		super(msg);
		// The failed SQL is kept apart from the message for getSql.
		this.sql = sql;
	}

	public String getSql() {
		return sql;
	}
}
