package com.valrerio.creater.data;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.DataNewException;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * One connection to the database of a DbContextConfig, taken from its pool on open() and given
 * back on close(), with an optional transaction in between.
 */
public class DbContext {
	private final DbContextConfig contextConfig;
	private Connection connection;
	private boolean inTransaction;

	public DbContext(DbContextConfig contextConfig) {
		// A context always has a config; a null one fails here rather than later in open().
		DataNewDebug.assertArgumentNull(contextConfig, "contextConfig", null);
		this.contextConfig = contextConfig;
	}

	public final DbContextConfig getContextConfig() {
		return contextConfig;
	}

	public final boolean isOpen() {
		return connection != null;
	}

	/**
	 * Takes a connection from the pool; an open context stays as it is.
	 */
	public final void open() {
		if (connection != null)
			return;
		try {
			connection = contextConfig.getDataSource().getConnection();
		} catch (SQLException ex) {
			throw new DataNewException(ex.getMessage(), ex, this);
		}
	}

	/**
	 * Gives the connection back to the pool. A transaction neither committed nor rolled back is
	 * rolled back first.
	 */
	public final void close() {
		if (connection == null)
			return;
		try {
			// An unfinished transaction is rolled back so its changes are not kept when the
			// connection goes back to the pool.
			if (inTransaction) {
				connection.rollback();
				// Auto-commit is restored so the next user of the pooled connection does not start
				// inside a manual transaction.
				connection.setAutoCommit(true);
				inTransaction = false;
			}
			connection.close();
		} catch (SQLException ex) {
			throw new DataNewException(ex.getMessage(), ex, this);
		} finally {
			// The context counts as closed even when closing fails, so a later open() takes a new
			// connection.
			connection = null;
		}
	}

	public final Connection getConnection() {
		DataNewDebug.assertCondition(connection != null, "DbContext没有打开，请先调用open", this);
		return connection;
	}

	public final void startTransaction() {
		try {
			// getConnection fails when the context is not open.
			getConnection().setAutoCommit(false);
			inTransaction = true;
		} catch (SQLException ex) {
			throw new DataNewException(ex.getMessage(), ex, this);
		}
	}

	public final void commit() {
		endTransaction(true);
	}

	public final void rollback() {
		endTransaction(false);
	}

	/**
	 * A rollback outside a transaction does nothing; a commit outside one fails.
	 */
	private void endTransaction(boolean commit) {
		if (!commit && !inTransaction)
			return;
		DataNewDebug.assertCondition(inTransaction, "DbContext没有开始事务", this);
		try {
			if (commit)
				connection.commit();
			else
				connection.rollback();
			// Auto-commit is turned back on, so statements after the transaction commit one by one
			// again.
			connection.setAutoCommit(true);
		} catch (SQLException ex) {
			throw new DataNewException(ex.getMessage(), ex, this);
		} finally {
			// The transaction ends even when commit or rollback fails, so a later rollback does
			// nothing and a later commit fails.
			inTransaction = false;
		}
	}

	public final DbCommand createCommand() {
		return new DbCommand(this);
	}

	public final String getUniId(String name) {
		return contextConfig.getUniId(name, this);
	}

	public final String escapeName(String name) {
		return contextConfig.escapeName(name);
	}

	@Override
	public String toString() {
		return String.format("%s的DbContext", contextConfig.getName());
	}
}
