/*
 * Request with the same three fields as DbSchemasRequest but no resource bundle. As there,
 * toString prints only id and connetion.
 */
package com.valrerio.knowledge.request;

import com.valrerio.db.ConnectionInfoDep;

public class DbStructsRequest extends BaseRequest {
	private String connectionName;
	private String id;
	private ConnectionInfoDep connetion;

	public void setConnetion(ConnectionInfoDep connetion) {
		this.connetion = connetion;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setConnectionName(String connectionName) {
		this.connectionName = connectionName;

	}

	public ConnectionInfoDep getConnetion() {
		return connetion;
	}

	public String getId() {
		return id;
	}

	public String getConnectionName() {
		return connectionName;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("\nid=").append(id);
		sb.append("\nconnetion=").append(connetion);
		sb.append("----------------------\n");
		return sb.toString();
	}
}
