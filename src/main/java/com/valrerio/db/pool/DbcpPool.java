/*
 * Builds an Apache Commons DBCP BasicDataSource from a ConnectionInfo and serves connections and
 * active/idle counts from it. The constructor runs init once: a DbcpConnector supplies the driver,
 * URL, user and password, default pool properties are set, the pool config overrides them, and ds
 * is created. getDbConnection returns raw JDBC connections from ds, while getConnection returns a
 * new DbcpConnector bound to this pool.
 */
package com.valrerio.db.pool;

import com.valrerio.db.AbstractConnector;
import com.valrerio.db.ConnectionInfo;
import com.valrerio.db.DbcpConnector;
import com.valrerio.db.config.DBPoolConfig;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.commons.dbcp.BasicDataSourceFactory;
import org.apache.commons.lang.StringUtils;

public class DbcpPool extends DBConnPool {
	private DbcpConnector conn;
	private BasicDataSource ds;
	public static int getConnCount = 0;
	public static int closeCount = 0;

	public DbcpPool(String volume, ConnectionInfo info) {
		super(volume, info);
		// volume == null becomes isKnowledge, which picks a 1-minute rather than a 5-minute
		// removeAbandonedTimeout.
		init(volume == null);
	}

	/**
	 * 根据连接信息创建DBCP连接池，日志中的密码会被屏蔽
	 * 
	 */
	protected void init(boolean isKnowledge) {
		conn = new DbcpConnector(this);
		ConnectionInfo info = getConnectionInfo();
		String name = info.getName();
		DBPoolConfig poolConfig = info.getDbPoolConfig();

		// Connection and driver-loading failures are only printed. A data source creation
		// failure is rethrown as an unchecked exception, so no pool is left without ds.
		try {
			conn.connect(info, false);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		String driver = conn.getDriver();
		try {
			Class.forName(driver);
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}
		String url = conn.getUrl();
		String user = conn.getUserName();
		String psd = conn.getPsd();

		Properties p = new Properties();
		p.setProperty("driverClassName", driver);
		p.setProperty("url", url);
		p.setProperty("username", user);
		String queryString = info.fetchQueryStateSQL();
		// Validation is set only for a non-empty query and a driver name without the lowercase
		// text hsql; for org.hsqldb.jdbcDriver no validationQuery is set.
		if (StringUtils.isNotEmpty(queryString)
				&& driver.indexOf("hsql") == -1) {
			p.setProperty("validationQuery", queryString);
			p.setProperty("testWhileIdle", "true");
			p.setProperty("testOnReturn", "false");
		}

		p.setProperty("removeAbandoned", "false");
		int removeAbandonedTimeout = isKnowledge ? 1 : 5;
		// DBCP reads this in seconds: isKnowledge true gives 1*60 = 60, false gives 5*60 = 300.
		p.setProperty("removeAbandonedTimeout", (removeAbandonedTimeout * 60)
				+ "");
		p.setProperty("testOnBorrow", "true");
		p.setProperty("logAbandoned", "true");
		p.setProperty("poolPreparedStatements", "false");

		System.out.println("正在创建连接池[" + name + "],其属性如下所示");

		// Config properties are added after the defaults, so a same-named key such as testOnBorrow
		// overrides them; password is set afterwards and ignores any config value.
		p.putAll(poolConfig.fetchProps());
		// Both secrets are swapped for asterisks only while p.list prints the properties; then
		// password gets the connector's value and jPassword gets its config value if one existed.
		p.setProperty("password", "******");
		String jPassword = p.getProperty("jPassword");
		p.setProperty("jPassword", "******");
		p.list(System.out);
		p.setProperty("password", psd);
		if (jPassword != null) {
			p.setProperty("jPassword", jPassword);
		}

		try {
			ds = (BasicDataSource) BasicDataSourceFactory.createDataSource(p);
			System.out.println("创建连接池[" + name + "]成功");
		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalStateException("创建连接池[" + name + "]失败", e);
		}

	}

	/**
	 * Each call creates and connects a fresh DbcpConnector linked to this pool; connect failures
	 * propagate as SQLException.
	 */
	AbstractConnector newConnection(ConnectionInfo info) throws SQLException {
		DbcpConnector returnMe = new DbcpConnector(this);
		returnMe.connect(info);
		return returnMe;
	}

	protected void checkPoolFilling() {
	}

	public void closeAll() {
		// The isClosed check makes a second closeAll do nothing; a close error is printed, not
		// thrown.
		if (!ds.isClosed()) {
			try {
				ds.close();
			} catch (SQLException e) {
				System.err.println("关闭连接池出错");
				e.printStackTrace();
			}
		}
	}

	public Connection getDbConnection(String connectionProperties)
			throws SQLException {
		try {
			// The string is set on the shared ds, so it stays in effect for later calls until
			// another non-empty string replaces it.
			if (StringUtils.isEmpty(connectionProperties) == false) {
				// 如果connectionProperties不为空，则连接时使用connectionProperties中设置的属性。
				ds.setConnectionProperties(connectionProperties);
			}
			return ds.getConnection();
		} catch (SQLException e) {
			System.out.println("************ " + this.getConnectionInfo().getName() + "*************");
			throw new SQLException(e.getMessage());
		}
	}

	protected void checkWorkedBusyConns() {
	}

	protected void checkIdleConns() {
	}

	protected void refresh() {
	}

	public AbstractConnector getConnection() throws SQLException {
		return newConnection(getConnectionInfo());
	}

	/**
	 * waitTime is not used; this behaves exactly like getConnection().
	 */
	public AbstractConnector getConnection(long waitTime) throws SQLException {
		return getConnection();

	}

	public int getBusyConnSize() {
		return ds.getNumActive();
	}

	public int getIdleConnSize() {
		return ds.getNumIdle();
	}

	public static void main(String[] args) {
		Properties p = new Properties();
		p.setProperty("driverClassName", "org.hsqldb.jdbcDriver");
		p.setProperty("url", "jdbc:hsqldb:file:f:\\DataNew\\Volume_Data\\data\\dnsys");
		p.setProperty("username", "sa");
		p.setProperty("password", "");


		try {
			BasicDataSource ds = (BasicDataSource)BasicDataSourceFactory.createDataSource(p);
			System.out.println(ds);
			Connection conn = ds.getConnection();
			System.out.println(conn);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void removeConn(AbstractConnector connector) {
	}

	/**
	 * Unlike getBusyConnSize, this returns 0 when ds is null instead of dereferencing it.
	 */
	public int getNumActive() {
		if(ds != null){
			return ds.getNumActive();
		}else{
			return 0;
		}
	}

	public int getNumIdle() {
		if(ds != null){
			return ds.getNumIdle();
		}else{
			return 0;
		}
	}

}
