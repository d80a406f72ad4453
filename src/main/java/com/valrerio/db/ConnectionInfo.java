/*
 * Abstract, serializable description of one database connection: a required name, id, connection
 * type, state-query SQL, pool settings, execution limits and database metadata, all kept in plain
 * fields. Subclasses map the settings to and from a Properties set through fetchParams and
 * putParams, and they report the driver, URL, credentials, equality and the connector class.
 * buildDBPoolConfig lets a subclass feed the same properties into the pool configuration.
 */
package com.valrerio.db;

import com.valrerio.db.config.DBPoolConfig;

import java.io.Serializable;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;

public abstract class ConnectionInfo implements Serializable {
	/*
	 * 公共属性名
	 */
	public static final String PARAM_NAME_CONN_NAME = "name";

	public static final String PARAM_NAME_QUERY_STATE_SQL = "queryStateSQL";

	public static final String SQLSERVER = "sqlserver";

	public static final String MYSQL = "mysql";
	
	public static final String ORACLE = "oracle";
	
	public static final String DB2 = "db2";
	
	public static final String SYBASE = "sybase";

	/*
	 * 连接方式的常量
	 */
	public static final int INT_CONNECTION_TYPE_JDBC = 0;

	/**
	 * Connection type codes run from 0 (JDBC, the starting value of connectType) to 4. They differ
	 * from the CONNECT_TYPE_* codes of ConnectionInfoDep, where 0 is the old style and 2 is JDBC.
	 */
	public static final int INT_CONNECTION_TYPE_FILE = 1;// 直接指明文件请求数据

	public static final int INT_CONNECTION_TYPE_SPECIFY_DATA = 2;// 直接指明数据

	public static final int INT_CONNECTION_TYPE_OLD = 3;// oldQuality架构的连接方式

	public static final int INT_CONNECTION_TYPE_JAVADB = 4;// javaDB的架构连接方式

	/**
	 * 连接的名字
	 */
	private String name;

	/**
	 * 状态查询sql
	 */
	private String queryStateSQL;

	/**
	 * 连接的类型
	 */
	private int connectType = 0;

	private String id;

	private DatabaseInfo dbInfo;

	private DBPoolConfig dbPoolConfig = new DBPoolConfig();

	private String volumeName;

	private String description;
	
	/**
	 * Execution limits are stored as given, with no range check here.
	 */
	private int maxExecTime;
	
	private int maxRowCount;
	
	/**
	 * Never returns false: a null info, or a name that is null, empty or only whitespace, raises
	 * NullPointerException; otherwise it returns true.
	 */
	public static boolean isValidConnectionInfo(ConnectionInfo info) {
		if (info == null) {
			throw new NullPointerException("the ConnectionInfo "
					+ "parameter is null.");
		} else if (StringUtils.isBlank(info.getName())) {
			throw new NullPointerException("the ConnectionInfo's "
					+ "name is null.");
		}
		return true;
	}

	/**
	 * 根据params来设置连接池配置，
	 */
	protected void buildDBPoolConfig(Properties params) {
		// Each call hands the whole property set to the current pool config, which starts as a
		// default DBPoolConfig unless replaced through setDbPoolConfig.
		dbPoolConfig.updateProp(params);
	}

	/**
	 * 设置当前连接ID
	 * 
	 * @param aId
	 */
	public void setId(String aId) {
		id = aId;
	}

	public void setDbInfo(DatabaseInfo aDbInfo) {
		dbInfo = aDbInfo;
	}

	/**
	 * 获取连接ID
	 * 
	 * @return String
	 */
	public String getId() {
		return id;
	}

	/**
	 * 获取数据库的platform（平台信息，包含表结构的等信息）
	 */
	public DatabaseInfo getDbInfo() {
		return dbInfo;
	}

	/**
	 * 获取连接的参数集合
	 * 
	 * @return Properties
	 */
	public abstract Properties fetchParams();

	/**
	 * 设置连接信息
	 * 
	 * @param params
	 *            输入参数集合
	 */
	public abstract void putParams(Properties params);

	/**
	 * 用于打印配置信息
	 */
	public abstract void showConfig();

	public abstract Class connectorClass();

	/**
	 * 判断两个ConnectionInfo是否一样
	 * 
	 * @param obj
	 *            ConnectionInfo
	 * @return boolean 如果一样返回true，否则返回false
	 * 
	 */
	public abstract boolean equals(Object obj);

	/**
	 * 获取连接的类型
	 * 
	 * @return int
	 */
	public abstract int fetchConnectionType();

	/**
	 * fetchQueryStateSQL/putQueryStateSQL and getQueryStateSQL/setQueryStateSQL read and write the
	 * same field, so either pair sees the value set by the other.
	 */
	public String fetchQueryStateSQL() {
		return queryStateSQL;
	}

	public void putQueryStateSQL(String aSQL) {
		queryStateSQL = aSQL;
	}

	public String getQueryStateSQL() {
		return queryStateSQL;
	}

	public void setQueryStateSQL(String queryStateSQL) {
		this.queryStateSQL = queryStateSQL;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getConnectType() {
		return connectType;
	}

	public void setConnectType(int connectType) {
		this.connectType = connectType;
	}

	public DBPoolConfig getDbPoolConfig() {
		return dbPoolConfig;
	}

	public void setDbPoolConfig(DBPoolConfig dbPoolConfig) {
		this.dbPoolConfig = dbPoolConfig;
	}

	public String getVolumeName() {
		return volumeName;
	}

	public void setVolumeName(String volumeName) {
		this.volumeName = volumeName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getMaxExecTime() {
		return maxExecTime;
	}

	public void setMaxExecTime(int maxExecTime) {
		this.maxExecTime = maxExecTime;
	}

	public int getMaxRowCount() {
		return maxRowCount;
	}

	public void setMaxRowCount(int maxRowCount) {
		this.maxRowCount = maxRowCount;
	}
	
	public abstract String getDbType();
	
	public abstract String getDriver();
	
	public abstract String getUrl();
	
	public abstract String getUser();
	
	public abstract String getPassword();
}
