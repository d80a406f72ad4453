/*
 * Connection settings for a file source: a file type plus a Properties set that putParams replaces
 * and fetchParams returns. The connector it names is FileConnector. Two instances are equal
 * whenever they share the class and the file type, and hashCode is that type. The database-style
 * getters return null, and the row and time limits are ignored.
 */
package com.valrerio.db;

import java.util.Properties;

/**
 * <p>
 * Description:用于整个连接对象的一个描述，当新建连接、修改连接、删除连接时都需要依靠它
 * </p>
 */
public class FileConnectionInfo extends ConnectionInfo {
	public static final int CONNECT_TYPE_FILE = 4;
	
	public static final int FILE_TYPE_XML = 1;
	public static final int FILE_TYPE_TXT = 2;

	private int fileType = FILE_TYPE_XML;

	private Properties params;
	
	public void setFileType(int fileType) {
		this.fileType = fileType;
	}
	public int getFileType() {
		return fileType;
	}

	/**
	 * Seeds params with the default file type so fetchParams reports it before putParams is
	 * called; the connect type set here is 1.
	 */
	public FileConnectionInfo() {
		super();
		params = new Properties();
		setConnectType(1);
		params.setProperty("fileType", "" + FILE_TYPE_XML);
	}

	public Properties fetchParams() {
		
		return params;
	}

	/**
	 * Stores the given object itself, then reads fileType using the current type as the default. A
	 * missing key therefore keeps the current type, and a non-numeric value throws
	 * NumberFormatException. queryStateSQL and name likewise keep their values when absent.
	 */
	public void putParams(Properties params) {
		this.params = params;
		
		buildDBPoolConfig(params);
		
		fileType = Integer.parseInt(params.getProperty("fileType", Integer.toString(fileType)));
		
		this.putQueryStateSQL(params.getProperty("queryStateSQL", this.fetchQueryStateSQL()));
		this.setName(params.getProperty("name", getName()));
	}

	public void showConfig() {
		
	}
	public Class connectorClass() {
		return FileConnector.class;
	}

	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (!o.getClass().getName().equals(this.getClass().getName())) {
			return false;
		}
		FileConnectionInfo con = (FileConnectionInfo) o;
		if (con.getFileType()==this.getFileType()) {
			return true;
		}
		return false;
	}
	public int hashCode() {
		return getFileType();
	}
	public int fetchConnectionType() {
		
		return 1;
	}
	public void setMaxExecTime(int maxExecTime) {
		
		
	}
	public void setMaxRowCount(int maxRowCount) {
		
		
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
