package com.valrerio.aggregator.sql;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * Opens a JDBC connection from the settings kept in a bdo's connection info.
 */
public class SqlConnection {

	public static Connection getConnection(String jdbcDriver, String jdbcUrl, String username, String password)
			throws Exception {
		// A null or empty driver name skips loading and leaves the lookup to drivers already
		// registered with DriverManager.
		if (jdbcDriver != null && jdbcDriver.length() > 0) {
			Class.forName(jdbcDriver);
		}
		return DriverManager.getConnection(jdbcUrl, username, password);
	}
}
