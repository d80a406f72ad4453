/*
 * Connector for in-memory data that opens nothing: connect and close do nothing and metadata comes
 * back empty. SQL execution always throws SQLException, and each getDataset call returns a new
 * MemoryDataset.
 */
package com.valrerio.db;

import java.sql.SQLException;

public class MemoryConnector extends AbstractConnector {

	public String getErrMsg() {
		return "";
	}

	public int getErrCode() {
		return 0;
	}

	public void connect(ConnectionInfo aConnect) throws SQLException {
	}

	public DatabaseInfo getDBInfos() throws SQLException {
		DatabaseInfo dbInfo = new DatabaseInfo();
		dbInfo.setTables(new TableInfo[0]);
		dbInfo.setProcedures(new ProcedureInfo[0]);
		return dbInfo;
	}

	/**
	 * Returns the given object unchanged; the name arrays are not read.
	 */
	public DatabaseInfo getDbDetailInfos(DatabaseInfo dbInfo, String[] tableNames, String[] procedureNames)
			throws SQLException {
		return dbInfo;
	}

	public int execSql(String aSql) throws SQLException {
		throw new SQLException("Can not execute sql cause it's memory data!");
	}

	public void close() throws SQLException {
	}

	public DNDataset getDataset() {
		return new MemoryDataset();
	}

	/**
	 * Returns true for any settings, including null, since the argument is never read.
	 */
	public boolean canReuse(ConnectionInfo aConnect) {
		return true;
	}

	public String[] getSchemas() {
		return null;
	}

	public boolean canClear() {
		return true;
	}

}
