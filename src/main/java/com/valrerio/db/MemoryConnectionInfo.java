/*
 * Connection settings for data held in memory. Only name and queryStateSQL are read back from the
 * Properties given to putParams. The limit setters do nothing, every connection getter returns
 * null, and connectorClass names MemoryConnector.
 */
package com.valrerio.db;

import java.util.Properties;

public class MemoryConnectionInfo extends ConnectionInfo {

	private Properties params = new Properties();

	public static final int CONNECT_TYPE_MEMORY = 4;

	public MemoryConnectionInfo() {

	}

	public Properties fetchParams() {
		return params;
	}

	public void putParams(Properties params) {
		this.params = params;
		buildDBPoolConfig(params);
		putQueryStateSQL(params.getProperty("queryStateSQL", fetchQueryStateSQL()));
		setName(params.getProperty("name", getName()));
	}

	public void showConfig() {
	}

	public Class connectorClass() {
		return MemoryConnector.class;
	}

	/**
	 * Any two instances of this exact class are equal, whatever their params or name.
	 */
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (!o.getClass().getName().equals(getClass().getName())) {
			return false;
		}
		return true;
	}

	public int fetchConnectionType() {
		return 0;
	}

	public void setMaxExecTime(int i) {
	}

	public void setMaxRowCount(int i) {
	}

	public String getDbType() {
		return null;
	}

	public String getDriver() {
		return null;
	}

	public String getUrl() {
		return null;
	}

	public String getUser() {
		return null;
	}

	public String getPassword() {
		return null;
	}

}
