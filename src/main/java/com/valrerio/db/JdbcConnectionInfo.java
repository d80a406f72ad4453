/*
 * Holds connection settings given directly as driver class name, URL, user, password and extra
 * text, plus charset and convert options. Each setter stores its value in a field and mirrors it
 * into a Properties object. putParams adopts a caller's Properties and reloads the fields from it,
 * and fetchParams returns that object so the settings can be saved and restored. The getters read
 * the fields, and getDbType infers the database family from the driver class name.
 */
package com.valrerio.db;

import java.util.Properties;

import org.apache.commons.lang.StringUtils;

public class JdbcConnectionInfo extends ConnectionInfo {

	private static final long serialVersionUID = -5784457670748185214L;

	public static final int CONNECT_TYPE_JDBC = 2;

	public final static int USE_CONFIG = -1;

	private String driver = "";

	private String url = "";

	private String user = "";

	private String password = "";

	private String extraProperty = "";

	/**
	 * Not mirrored into params and not read by putParams, equals or hashCode, so it does not
	 * survive a trip through fetchParams and putParams.
	 */
	private int databaseType;

	private Properties params;

	private int convertType = USE_CONFIG;

	private String charset1 = "";

	private String charset2 = "";

	/**
	 * Seeds params with the defaults except password, so fetchParams has no password key until
	 * setPassword or putParams provides one. maxExecTime and maxRowCount are seeded only once
	 * their setters run.
	 */
	public JdbcConnectionInfo() {
		setConnectType(0);
		params = new Properties();
		params.setProperty("driver", driver);
		params.setProperty("url", url);
		params.setProperty("user", user);
		params.setProperty("extraProperty", extraProperty);

		params.setProperty("convertType", Integer.toString(convertType));
		params.setProperty("charset1", charset1);
		params.setProperty("charset2", charset2);
	}

	public String getExtraProperty() {
		return extraProperty;
	}

	public String getDbType() {
		// Upper-cases the driver name and tests the markers in a fixed order, returning the first
		// match, so the check is case-insensitive. A name such as org.example.FooDriver matches
		// none and falls through to the final return.
		if (driver.toUpperCase().indexOf("ORACLE") != -1) {
			return "oracle";
		} else if (driver.toUpperCase().indexOf("SYBASE") != -1) {
			return "sybase";
		} else if (driver.toUpperCase().indexOf("SQLSERVER") != -1) {
			return "sqlserver";
		} else if (driver.toUpperCase().indexOf("DB2") != -1) {
			return "db2";
		} else if (driver.toUpperCase().indexOf("MYSQL") != -1) {
			return "mysql";
		} else if (driver.toUpperCase().indexOf("HSQLDB") != -1) {
			return "hsqldb";
		}
		return "mysql";
	}

	public String getDriver() {
		return driver;
	}

	public String getUrl() {
		return url;
	}

	public String getUser() {
		return user;
	}

	/**
	 * As in every setter here, the field is assigned first; a null argument then makes
	 * Properties.setProperty throw NullPointerException.
	 */
	public void setPassword(String string) {
		password = string;
		params.setProperty("password", string);
	}

	public void setExtraProperty(String string) {
		extraProperty = string;
		params.setProperty("extraProperty", string);
	}

	public void setDriver(String string) {
		driver = string;
		params.setProperty("driver", string);
	}

	public void setUrl(String string) {
		url = string;
		params.setProperty("url", string);
	}

	public void setUser(String string) {
		user = string;
		params.setProperty("user", string);
	}

	/**
	 * @param charset1
	 *            The charset1 to set.
	 */
	public void setCharset1(String charset1) {
		this.charset1 = charset1;
		params.setProperty("charset1", this.charset1);
	}

	/**
	 * @param convertType
	 *            The convertType to set.
	 */
	public void setConvertType(int convertType) {
		this.convertType = convertType;
		params.setProperty("convertType", Integer.toString(this.convertType));
	}

	/**
	 * @param charset2
	 *            The charset2 to set.
	 */
	public void setCharset2(String charset2) {
		this.charset2 = charset2;
		params.setProperty("charset2", this.charset2);
	}

	/**
	 * @return Returns the password.
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * @return Returns the charset1.
	 */
	public String getCharset1() {
		return charset1;
	}

	/**
	 * @return Returns the convertType.
	 */
	public int getConvertType() {
		return convertType;
	}

	/**
	 * @return Returns the charset2.
	 */
	public String getCharset2() {
		return charset2;
	}

	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (!o.getClass().getName().equals(getClass().getName())) {
			return false;
		}
		JdbcConnectionInfo con = (JdbcConnectionInfo) o;
		// Compares exactly the eight settings that hashCode hashes; databaseType, name and the
		// inherited limits are ignored.
		if (con.getDriver().equals(this.getDriver()) && con.getUrl().equals(this.getUrl())
				&& con.getUser().equals(this.getUser()) && con.getPassword().equals(this.getPassword())
				&& con.getExtraProperty().equals(this.getExtraProperty()) && con.getConvertType() == this.getConvertType()
				&& con.getCharset1().equals(this.getCharset1()) && con.getCharset2().equals(this.getCharset2())) {
			return true;
		}
		return false;
	}

	public int hashCode() {
		return java.util.Objects.hash(getDriver(), getUrl(), getUser(), getPassword(), getExtraProperty(),
				getConvertType(), getCharset1(), getCharset2());
	}

	/**
	 * Blank strings are omitted and the password is always masked. The inherited limits are always
	 * printed, read through the superclass getters.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		if (StringUtils.isNotBlank(driver)) {
			sb.append("\ndriver=").append(driver);
		}
		if (StringUtils.isNotBlank(url)) {
			sb.append("\nurl=").append(url);
		}
		if (StringUtils.isNotBlank(user)) {
			sb.append("\nuser=").append(user);
		}
		
		sb.append("\npassword=").append("******");
		
		if (StringUtils.isNotBlank(extraProperty)) {
			sb.append("\nextraProperty=").append(extraProperty);
		}
		sb.append("\nconvertType=").append(convertType);
		if (StringUtils.isNotBlank(charset1)) {
			sb.append("\ncharset1=").append(charset1);
		}
		if (StringUtils.isNotBlank(charset2)) {
			sb.append("\ncharset2=").append(charset2);
		}
		sb.append("\nmaxRowCount=").append(super.getMaxRowCount());
		sb.append("\nmaxExecTime=").append(super.getMaxExecTime());
		return sb.toString();
	}

	/**
	 * Returns the live object, not a copy.
	 */
	public Properties fetchParams() {
		return params;
	}

	public void putParams(Properties params) {
		this.params = params;
		buildDBPoolConfig(params);
		// Each setting keeps its current value when its key is absent from the adopted Properties.
		driver = params.getProperty("driver", driver);
		url = params.getProperty("url", url);
		user = params.getProperty("user", user);
		password = params.getProperty("password", password);
		extraProperty = params.getProperty("extraProperty", extraProperty);
		putQueryStateSQL(params.getProperty("queryStateSQL", fetchQueryStateSQL()));
		setName(params.getProperty("name", getName()));
		try {
			// A non-numeric value is swallowed, leaving convertType unchanged.
			convertType = Integer.parseInt(params.getProperty("convertType", Integer.toString(convertType)));
		} catch (Exception ex) {
		}
		charset1 = params.getProperty("charset1", charset1);
		charset2 = params.getProperty("charset2", charset2);
		// No catch here: a non-numeric value throws NumberFormatException after the other fields
		// were already replaced. The setters write both limits back into params.
		setMaxExecTime(Integer.parseInt(params.getProperty("maxExecTime", "60")));
		setMaxRowCount(Integer.parseInt(params.getProperty("maxRowCount", "10000")));
	}

	public void showConfig() {
	}

	public Class connectorClass() {
		return DNJDBCConnector.class;
	}

	/**
	 * Returns the databaseType.
	 * 
	 * @return int
	 */
	public int getDatabaseType() {
		return databaseType;
	}

	/**
	 * Sets the databaseType.
	 * 
	 * @param databaseType
	 *            The databaseType to set
	 */
	public void setDatabaseType(int databaseType) {
		this.databaseType = databaseType;
	}

	/**
	 * Returns 0 regardless of driver or URL.
	 */
	public int fetchConnectionType() {
		return 0;
	}

	public void setMaxExecTime(int i) {
		super.setMaxExecTime(i);
		params.setProperty("maxExecTime", i + "");
	}

	public void setMaxRowCount(int i) {
		super.setMaxRowCount(i);
		params.setProperty("maxRowCount", i + "");
	}

}
