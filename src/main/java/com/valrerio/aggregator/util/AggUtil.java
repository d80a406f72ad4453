package com.valrerio.aggregator.util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Runs the aggregator's SQL on a bdo connection, logging each statement under the name of the
 * step that asked for it.
 */
public class AggUtil {

	private static final Logger LOGGER = Logger.getLogger(AggUtil.class);

	/**
	 * Runs a query and returns its open result set, of at most maxRows rows (0 = no limit). The
	 * caller closes it, which also closes its statement.
	 */
	public static ResultSet executeQuery(Connection connection, String sql, int maxRows, String component)
			throws SQLException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(component + ": " + sql);
		}
		long start = System.currentTimeMillis();
		Statement statement = connection.createStatement();
		try {
			statement.setMaxRows(maxRows);
			// closing the result set then closes the statement too
			statement.closeOnCompletion();
			ResultSet rs = statement.executeQuery(sql);
			// Counts only the time until the query returns, not the time spent reading the rows.
			Util.addDatabaseTime(System.currentTimeMillis() - start);
			return rs;
		} catch (SQLException e) {
			// On failure the caller gets no result set to close, so the statement is closed here.
			statement.close();
			throw e;
		}
	}

	public static ResultSet executeQuery(Connection connection, String sql, String component) throws SQLException {
		return executeQuery(connection, sql, 0, component);
	}

	/**
	 * Runs the statements in order as one unit: true when all ran. On the first failure the error
	 * is logged, the work is rolled back when the connection is not in auto-commit, and false is
	 * returned.
	 */
	public static boolean executeUpdate(Connection connection, List sqlList, String component) throws SQLException {
		long start = System.currentTimeMillis();
		// Read before the statements run, so the commit or rollback matches the mode at the start.
		boolean autoCommit = connection.getAutoCommit();
		Statement statement = connection.createStatement();
		try {
			for (int i = 0; i < sqlList.size(); i++) {
				String sql = (String) sqlList.get(i);
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug(component + ": " + sql);
				}
				// In auto-commit mode each statement commits on its own, so statements before a
				// failure stay applied.
				statement.executeUpdate(sql);
			}
			if (!autoCommit) {
				connection.commit();
			}
			return true;
		} catch (SQLException e) {
			LOGGER.error(component + " failed", e);
			if (!autoCommit) {
				// An SQLException from the rollback itself is not caught and reaches the caller.
				connection.rollback();
			}
			return false;
		} finally {
			statement.close();
			// The time is counted on failure too.
			Util.addDatabaseTime(System.currentTimeMillis() - start);
		}
	}
}
