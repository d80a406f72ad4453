package com.valrerio.db;

import com.valrerio.toolkit.lock.ILockerManagerSupporter;

import java.sql.SQLException;

/**
 * Contract for a live database connection; connect must succeed before the dataset, execSql or
 * metadata calls are used.
 */
public interface Connector extends ILockerManagerSupporter {
	/*
	 * 连接
	 * 
	 * @param conInfo 连接信息
	 */
	void connect(ConnectionInfo conInfo) throws SQLException;

	/**
	 * 断开连接
	 */
	void close() throws SQLException;

	/**
	 * datanew错误号
	 */
	public int getErrCode();

	/**
	 * 错误内容
	 */
	public String getErrMsg();

	/**
	 * dataset数据集
	 */
	public DNDataset getDataset();

	/**
	 * 执行sql语句
	 * 
	 * @param sql
	 *            执行的sql语句
	 * @return int 影响的行数
	 */
	public int execSql(String sql) throws SQLException;

	/**
	 * 获取数据库信息
	 */
	public DatabaseInfo getDBInfos() throws SQLException;

	/**
	 * 获取数据库详细信息
	 */
	public DatabaseInfo getDbDetailInfos(DatabaseInfo dbInfo,
			String[] tableFilter, String[] viewFilter) throws SQLException;

	/**
	 * 获取用户的schemas，即用户名
	 */
	public String[] getSchemas() throws SQLException;
	
	/**
	 * 获取连接最后使用时间
	 */
	public long getLastActiveTime();
}
