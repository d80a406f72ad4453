/*
 * Connector over a file source: connect only stores the FileConnectionInfo, and each getDataset
 * call builds a new FileDataset from it. It reports no tables, procedures or schemas, and execSql
 * always throws.
 */
package com.valrerio.db;

import java.sql.SQLException;

public class FileConnector extends AbstractConnector {
	
	private FileConnectionInfo connectInfo = null;

	public String getErrMsg() {
		return "";
	}

	public int getErrCode() {
		return 0;
	}

	/**
	 * The cast throws ClassCastException for any other ConnectionInfo type.
	 */
	public void connect(ConnectionInfo aConnect) throws SQLException {
		connectInfo = (FileConnectionInfo) aConnect;
	}

	public DatabaseInfo getDBInfos() throws SQLException {
		DatabaseInfo dbInfo = new DatabaseInfo();
		dbInfo.setTables(new TableInfo[0]);
		dbInfo.setProcedures(new ProcedureInfo[0]);
		return dbInfo;
	}
	public DatabaseInfo getDbDetailInfos(DatabaseInfo dbInfo,String[] tableNames, String[] procedureNames) throws SQLException {
		//不允许更新
		return dbInfo;
	}	
	
	public int execSql(String aSql) throws SQLException {
		throw new SQLException("Can not execute sql cause it's file!");
	}

	public void close() throws SQLException {
	}
	
	public DNDataset getDataset() {
		return new FileDataset(connectInfo);
	}

	/**
	 * Returns false before connect; afterwards reuse follows FileConnectionInfo.equals, which
	 * compares only the class and file type.
	 */
	public boolean canReuse(ConnectionInfo aConnect) {
		if (connectInfo == null)
			return false;
		return connectInfo.equals(aConnect);
	}

	@Override
	public ConnectionInfo getConnectionInfo() {
		return connectInfo;
	}
	public String[] getSchemas() {
		return null;
	}

	public boolean canClear() {
		return true;
	}
}
