/*
 * Hands out pooled connectors and datasets for the knowledge databases. Each method first asks
 * ConnectionInfoProvider for the cached connection description, building it on first use. It then
 * asks DBConnPoolManager for a pooled object keyed by that description's name through
 * DBConnPoolUtil.generateKnowledgePoolKey.
 */
package com.valrerio.knowledge.db;

import com.valrerio.db.ConnectionInfo;
import com.valrerio.db.DNJDBCConnector;
import com.valrerio.db.DNJDBCDataset;
import com.valrerio.db.pool.DBConnPoolManager;
import com.valrerio.knowledge.config.Config;
import com.valrerio.util.DBConnPoolUtil;

import java.sql.SQLException;

public class ConnectionProvider {

	private static ConnectionProvider instance;
	public static synchronized ConnectionProvider getInstance() {
		if (instance == null) {
			instance = new ConnectionProvider();
		}
		return instance;
	}

	public DNJDBCConnector getKnowledgeConnector(String sDatabaseName)
			throws SQLException {
		// Uses the configured default type, so the name argument affects the result only when that
		// type is 0.
		return getKnowledgeConnector(Config.KNOWLEDGE_DB_TYPE, sDatabaseName);
	}

	public DNJDBCConnector getKnowledgeConnector(int dbType, String sDatabaseName)
			throws SQLException {
		DNJDBCConnector conn = null;
		ConnectionInfo info = ConnectionInfoProvider.getInstance()
				.getKnowledgeJdbcInstance(dbType, sDatabaseName);
		// The pool key comes from the normalised name rather than the argument, so blank and
		// system-volume spellings share one pool.
		conn = (DNJDBCConnector) DBConnPoolManager.getInstance().getConnection(
				DBConnPoolUtil.generateKnowledgePoolKey(info.getName()));
		return conn;
	}
	
	public DNJDBCDataset getKnowledgeDataSet(String sDatabaseName)
			throws SQLException {
		ConnectionInfo info = ConnectionInfoProvider.getInstance()
				.getKnowledgeJdbcInstance(Config.KNOWLEDGE_DB_TYPE, sDatabaseName);
		DNJDBCDataset ds = (DNJDBCDataset) DBConnPoolManager.getInstance().getDataset(
				DBConnPoolUtil.generateKnowledgePoolKey(info.getName()));
		// Charset settings are applied to the dataset here; getDataSet returns its dataset without
		// them.
		ds.setConvertType(Config.KNOWLEDGE_DB_CHARSET_TYPE);
		ds.setCharset1(Config.KNOWLEDGE_DB_CHARSET_1);
		ds.setCharset2(Config.KNOWLEDGE_DB_CHARSET_2);
		return ds;
	}
	
	public DNJDBCDataset getDataSet(int dbType, String sDatabaseName)
			throws SQLException {
		ConnectionInfo info = ConnectionInfoProvider.getInstance()
				.getKnowledgeJdbcInstance(dbType, sDatabaseName);
		return (DNJDBCDataset) DBConnPoolManager.getInstance().getDataset(
				DBConnPoolUtil.generateKnowledgePoolKey(info.getName()));
	}
	
	private ConnectionProvider() {
		
	}

}
