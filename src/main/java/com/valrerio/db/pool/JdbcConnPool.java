/*
 * Plain-JDBC pool variant: only newConnection does work, creating and connecting a DNJDBCConnector
 * that is not tied to this pool; the other overridden operations throw
 * UnsupportedOperationException.
 */
package com.valrerio.db.pool;

import com.valrerio.db.AbstractConnector;
import com.valrerio.db.ConnectionInfo;
import com.valrerio.db.DNJDBCConnector;

import java.sql.SQLException;

public class JdbcConnPool extends DBConnPool{
	public JdbcConnPool(String volumeName, ConnectionInfo info) {
		super(volumeName, info);
	}

	/**
	 * Connect failures propagate as SQLException.
	 */
	AbstractConnector newConnection(ConnectionInfo info) throws SQLException {
		DNJDBCConnector jdbcConnector = new DNJDBCConnector();
		jdbcConnector.connect(info);
		return jdbcConnector;
	}

	/**
	 * Callers through IPool get an unchecked exception here, outside the declared SQLException.
	 */
	public AbstractConnector getConnection() throws SQLException {
		throw new UnsupportedOperationException("还没有实现[2011-3-14]");
	}

	public int getNumActive() {
		throw new UnsupportedOperationException("还没有实现[2011-3-14]");
	}

	public int getNumIdle() {
		throw new UnsupportedOperationException("还没有实现[2011-3-14]");
	}

	public void removeConn(AbstractConnector connector) {
		throw new UnsupportedOperationException("还没有实现[2011-3-14]");
	}

	public void closeAll() {
		throw new UnsupportedOperationException("还没有实现[2011-3-14]");
	}
}
