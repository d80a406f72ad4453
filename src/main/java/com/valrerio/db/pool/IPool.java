package com.valrerio.db.pool;

import com.valrerio.db.AbstractConnector;
import com.valrerio.db.ConnectionInfo;

import java.sql.SQLException;

/**
 * 所有数据库连接池的接口<br>
 */
public interface IPool {
	/**
	 * 获得名称
	 * 
	 * @return 名称
	 */
	public String getName();

	/**
	 * 连接池中活动的连接数量
	 * 
	 * @return 活动的连接数量
	 */
	public int getNumActive();

	/**
	 * 连接池中可用的连接数量
	 * 
	 * @return 可用的连接数量
	 */
	public int getNumIdle();

	/**
	 * Connection settings this pool was built from.
	 */
	public ConnectionInfo getConnectionInfo();

	/**
	 * Returns a connected connector. Implementations may throw UnsupportedOperationException
	 * instead.
	 */
	public AbstractConnector getConnection() throws SQLException;

	/**
	 * 关闭所有的连接
	 */
	public void closeAll();
}
