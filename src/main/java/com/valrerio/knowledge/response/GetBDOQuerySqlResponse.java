/*
 * Returns a BDO query's SQL together with its connection information, and prints both after the
 * base response text.
 */
package com.valrerio.knowledge.response;

import com.valrerio.db.ConnectionInfo;

import java.util.ResourceBundle;

public class GetBDOQuerySqlResponse extends BaseResponse {
	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");

	private String sql;

	private ConnectionInfo connectionInfo;

	public ConnectionInfo getConnectionInfo() {
		return connectionInfo;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public void setConnectionInfo(ConnectionInfo connectionInfo) {
		this.connectionInfo = connectionInfo;
	}

	public String getSql() {
		return sql;
	}

	/**
	 * Unset values print as "null"; the dashed separator is appended right after the connection
	 * text with no newline.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(super.toString());
		sb.append("\nsql=").append(sql);
		sb.append("\nconnectionInfo=").append(connectionInfo);
		sb.append("----------------------\n");
		return sb.toString();
	}
}
