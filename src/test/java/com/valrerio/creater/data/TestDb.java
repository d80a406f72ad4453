/*
 * Each construction installs the global plug-in registry at most once per JVM and creates a fresh
 * in-memory database with a numbered name. It runs the given statements as SA after adding an
 * admin user TESTER, then builds a DbContext for TESTER through a DbContextConfig. scalar reads
 * results over its own JDBC connection; the DataSet is empty and belongs to this instance.
 */
package com.valrerio.creater.data;

import com.valrerio.core.sys.GlobalVariable;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * An embedded HSQLDB database (MySQL syntax) for one test, reached through a DbContextConfig
 * with the MySql providers, which the plug-in search registers once per JVM.
 */
public final class TestDb implements IDbDataSource {
	private static final String DRIVER = "org.hsqldb.jdbc.JDBCDriver";
	/**
	 * Guarded by the class lock, count gives each TestDb its own database: cdata1, cdata2 and so
	 * on.
	 */
	private static int count;

	private final String url;
	private final DbContextConfig config;
	private final DbContext context;
	private final DataSet dataSet = new DataSet();

	private static final class Global extends GlobalVariable {
		/**
		 * Returns at once if any global instance already exists, for example one installed by
		 * another test in the same JVM. That instance is kept, and the provider packages are not
		 * added again.
		 */
		static synchronized void install() {
			if (GlobalVariable.getInstance() != null)
				return;
			GlobalVariable.addSearchPackageHeader("com.valrerio.creater.dataset");
			GlobalVariable.addSearchPackageHeader("com.valrerio.creater.data.provider");
			GlobalVariable global = new GlobalVariable();
			// initialize gets null settings, so no xml path is configured here.
			global.initialize(null);
			setGlobalVariable(global);
		}
	}

	public TestDb(String... ddl) throws SQLException {
		Global.install();
		synchronized (TestDb.class) {
			// sql.syntax_mys=true turns on HSQLDB's MySQL syntax mode, in line with the MySql
			// providers configured below.
			url = "jdbc:hsqldb:mem:cdata" + (++count) + ";sql.syntax_mys=true";
		}
		Connection conn = DriverManager.getConnection(url, "SA", "");
		try {
			Statement stmt = conn.createStatement();
			// TESTER is created as an admin, so the context, which logs in as TESTER, can use the
			// tables created here by SA.
			stmt.execute("CREATE USER TESTER PASSWORD 'pw' ADMIN");
			for (String sql : ddl)
				stmt.execute(sql);
		} finally {
			conn.close();
		}
		config = DbContextConfig.create("Test", "MySql", "MySql", url, "TESTER", "pw", DRIVER);
		context = config.createDbContext();
	}

	@Override
	public DbContext getContext() {
		return context;
	}

	@Override
	public DataSet getDataSet() {
		return dataSet;
	}

	public DbContextConfig getConfig() {
		return config;
	}

	/**
	 * The first column of the first row of a query, straight through JDBC.
	 */
	public Object scalar(String sql) throws SQLException {
		Connection conn = DriverManager.getConnection(url, "TESTER", "pw");
		try {
			ResultSet rs = conn.createStatement().executeQuery(sql);
			// Returns null when the query yields no row; the tests rely on this to assert that a
			// deleted row is gone.
			return rs.next() ? rs.getObject(1) : null;
		} finally {
			conn.close();
		}
	}
}
