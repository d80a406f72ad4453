/*
 * Base for connectors that keeps the pool a connector belongs to, a closed flag and the last
 * access time. Connection info, statement creation and item info return null unless a subclass
 * overrides them, and close must be supplied by the subclass.
 */
package com.valrerio.db;

import com.valrerio.db.pool.DBConnPool;
import com.valrerio.db.pool.InfoStatement;
import com.valrerio.toolkit.lock.LockerManager;

import java.sql.SQLException;
import java.sql.Statement;

public abstract class AbstractConnector implements Connector {
	private DBConnPool hostPool = null;

	public ConnectionInfo getConnectionInfo() {
		return null;
	}

	public Statement createStatment() throws SQLException {
		return null;
	}

	public InfoStatement[] getItemInfo() {
		return null;
	}

	public DBConnPool getHostPool() {
		return hostPool;
	}

	public void setHostPool(DBConnPool hostPool) {
		this.hostPool = hostPool;
	}

	public abstract void close() throws SQLException;

	protected boolean isClosed = false;

	protected boolean isClosed() {
		return isClosed;
	}

	/**
	 * 记录最后一次的访问时间
	 */
	protected long lastActiveTime;

	public long getLastActiveTime() {
		return lastActiveTime;
	}

	public void setLastActiveTime(long aLastActiveTime) {
		lastActiveTime = aLastActiveTime;
	}

	/**
	 * 获取默认的Locker，用于锁定对象
	 * @return LockerManager
	 */
	public LockerManager getLockerManager() {
		// Builds a new LockerManager on every call instead of caching one.
		return new LockerManager();
	}
}
