package com.valrerio.aggregator.metadata;

import com.valrerio.aggregator.util.Util;

/**
 * JDBC settings of a bdo's database, kept in the bdo extra info under "bdoConnectionInfo" so that
 * a closed connection can be opened again.
 */
public class BdoConnectionInfo {

	private String jdbcDriver;
	private String jdbcUrl;
	private String username;
	private String password;

	/**
	 * Overloads equals like the other metadata classes: two infos match when all four settings
	 * match.
	 */
	public boolean equals(BdoConnectionInfo dstObject) {
		if (dstObject == null) {
			return false;
		}
		return Util.equals(jdbcDriver, dstObject.getJdbcDriver())
				&& Util.equals(jdbcUrl, dstObject.getJdbcUrl())
				&& Util.equals(username, dstObject.getUsername())
				&& Util.equals(password, dstObject.getPassword());
	}

	public String getJdbcDriver() {
		return jdbcDriver;
	}

	public void setJdbcDriver(String jdbcDriver) {
		this.jdbcDriver = jdbcDriver;
	}

	public String getJdbcUrl() {
		return jdbcUrl;
	}

	public void setJdbcUrl(String jdbcUrl) {
		this.jdbcUrl = jdbcUrl;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
