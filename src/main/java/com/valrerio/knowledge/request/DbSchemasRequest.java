/*
 * Request that identifies a database by an id, a connection name and a connection-info object,
 * which is held in the field connetion and read or set through getConnetion and setConnetion.
 */
package com.valrerio.knowledge.request;

import com.valrerio.db.ConnectionInfoDep;

import java.util.ResourceBundle;

public class DbSchemasRequest extends BaseRequest {
	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	private String id;
	private String connectionName;
	private ConnectionInfoDep connetion;

	public String getId() {
		return id;
	}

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

	public String getConnectionName() {
		return connectionName;
	}

	/**
	 * Only id and connetion are printed; connectionName is left out. A null connection-info object
	 * prints as null.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("\nid=").append(id);
		sb.append("\nconnetion=").append(connetion);
		sb.append("----------------------\n");
		return sb.toString();
	}
}
