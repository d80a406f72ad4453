/*
 * Returns the SQL and the connection description used when executing a BDO, and prints both after
 * the base response text.
 */
package com.valrerio.knowledge.response;

import com.valrerio.knowledge.object.ConnectionInfoDep;

import java.util.ResourceBundle;

/**
 * 执行BDO的响应内容.
 * 
 */
public class ExecuteBDOResponseDep extends BaseResponse {

	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	
	// 查询sql
	private String sql = null;

	/**
	 * 已经采用的数据连接信息.
	 */
	private ConnectionInfoDep connectionInfo = null;

	public String getSql() {
		return sql;
	}

	public void setConnectionInfo(ConnectionInfoDep connectionInfo) {
		this.connectionInfo = connectionInfo;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public ConnectionInfoDep getConnectionInfo() {
		return connectionInfo;
	}

	/**
	 * Each value is rendered by string conversion, so an unset field prints as "null", e.g.
	 * "sql=null"; the separator follows the connection text directly.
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
