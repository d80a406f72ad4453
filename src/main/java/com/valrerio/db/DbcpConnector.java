/*
 * Connector that takes its connections from a DbcpPool given at construction rather than opening
 * them itself.
 */
package com.valrerio.db;

import com.valrerio.db.pool.DbcpPool;

import java.sql.SQLException;
import java.util.Properties;

public class DbcpConnector extends DNJDBCConnector {
	
	public DbcpConnector(DbcpPool pool) {
		super.setHostPool(pool);
	}

	@Override
	protected void createConnection(String connectionProperties)
			throws InstantiationException, IllegalAccessException,
			ClassNotFoundException, SQLException {
		// The pool is stored as the inherited host pool and cast back here, so the host pool must
		// remain a DbcpPool.
		DbcpPool pool = getPool();
		con = pool.getDbConnection(connectionProperties);
	}
	
	private DbcpPool getPool(){
		return (DbcpPool)this.getHostPool();
	}
	
	/**
	 * The user name and password are read from the inherited conProp properties under the keys
	 * user and password.
	 */
	public String getUserName(){
		return conProp.getProperty("user");
	}
	
	public String getPsd(){
		return conProp.getProperty("password");
	}
	
	public Properties getProp(){
		return conProp;
	}
}
