/*
 * Pairs a SQL statement with a ConnectionInfoDep, an id and a connection name, all set and read
 * through plain accessors.
 */
package com.valrerio.db;

public class DBQueryInfo {

	/**
	 * 取语言资源文件,每个实现类都可用
	 */
	static java.util.ResourceBundle res = java.util.ResourceBundle
			.getBundle("com.valrerio.db.Res");

	private ConnectionInfoDep connect;

	private String id;

	private String connectionName;

	private String sql;

	public String getSql() {
		return sql;
	}

	public void setConnect(ConnectionInfoDep con) {
		connect = con;
	}

	public void setSql(String SQL) {
		this.sql = SQL;

	}

	public void setId(String ID) {
		this.id = ID;
	}

	public void setConnectionName(String aconnectionName) {
		connectionName = aconnectionName;
	}

	public ConnectionInfoDep getConnect() {
		return this.connect;
	}

	public String getId() {
		return this.id;
	}

	public String getConnectionName() {
		return connectionName;
	}

	public String toString() {
		// A missing connection prints as "null", followed by the SQL on a new line.
		return (connect == null ? "null" : connect.toString()) + "\nsql="
				+ this.sql;
	}

}
