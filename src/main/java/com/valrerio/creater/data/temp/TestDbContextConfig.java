/*
 * Database-context configuration that reports support for both initialization and lookup by key,
 * while initializeDbContext and getDbContextConfig both return null.
 */
package com.valrerio.creater.data.temp;

import com.valrerio.creater.data.DbContextConfig;
import com.valrerio.creater.data.IConfigDbContext;

public class TestDbContextConfig implements IConfigDbContext {

	@Override
	public boolean supportInitialize() {
		return true;
	}

	@Override
	public boolean supportDynamicGet() {
		return true;
	}

	@Override
	public Iterable<DbContextConfig> initializeDbContext() {
		return null;
	}

	@Override
	public DbContextConfig getDbContextConfig(String key) {

		return null;
	}

	private static DbContextConfig createSample() {
		// Builds a context config named "Test" for SQL Server, with fixed connection settings and
		// the SQL Server JDBC driver class.
		DbContextConfig ret = DbContextConfig.create("Test", "SQL Server2005", "SQL Server", "jdbc:sqlserver://203.0.113.10:1433;databaseName=test", "sa", "<password>",
				"com.microsoft.sqlserver.jdbc.SQLServerDriver");
		return ret;
	}
}
