/*
 * Holds the settings for one named database connection and turns them into a pooled DataSource,
 * SQL and database provider plugins, and new DbContext objects. Values come either through create,
 * which requires every argument except name, or through the public no-argument constructor, which
 * leaves every field at its default. The pool and both providers are built on first use and then
 * cached in their fields. SQL dialect calls go to the sql provider, and getCommitResult goes to
 * the db provider.
 */
package com.valrerio.creater.data;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.IRegName;
import com.valrerio.core.sys.PlugInFactoryManager;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.core.sys.annotation.TypeConverter;
import com.valrerio.creater.metadata.IFieldInfo;
import com.jolbox.bonecp.BoneCPDataSource;

import javax.sql.DataSource;

/**
 * Connection相关的配置信息（不可变类型）
 */
@TypeConverter(value = DbContextConfigConverter.class)
public final class DbContextConfig implements IRegName
{
	/** 数据库连接的Source */
	private DataSource source;
	/** 提供获取Sql语句的提供器 */
	private ISqlProvider internalProvider;
	/** 提供数据库功能的提供器 */
	private IDbProvider internalDbProvider;

	@SimpleAttribute
	private String name;
	@SimpleAttribute
	private boolean isDefault;
	@SimpleAttribute
	public String dbProvider;
	@SimpleAttribute
	private String sqlProvider;
	@SimpleAttribute(defaultValue = "1")
	private int idStep;
	@SimpleAttribute
	private String connectionString;
	@SimpleAttribute
	private boolean encode;
	@SimpleAttribute
	private String userName;
	@SimpleAttribute
	private String password;
	@SimpleAttribute
	private String driver;

	/** Initializes a new instance of the DbContextConfig class. */
	private DbContextConfig(String name, String sqlProvider,
			String dbProvider, String connectionString, String userName,
			String password, String driver)
	{
		this.name = name;
		this.sqlProvider = sqlProvider;
		this.dbProvider = dbProvider;
		this.connectionString = connectionString;

		this.userName = userName;
		this.password = password;
		this.driver = driver;
		this.idStep = 1;
	}
	
	public DbContextConfig(){
		
	}
	
	/**
	 * Builds a BoneCP pool from driver, connectionString, userName and password. With 2 partitions
	 * of 2 to 20 connections each, the pool ranges from 4 to 40 connections and grows one at a
	 * time. Because the method is synchronized and checks source again, it builds one pool even
	 * when two threads pass the check in getDataSource together.
	 */
	private synchronized void createSource()
	{
		if (source == null)
		{
			BoneCPDataSource ds = new BoneCPDataSource();
			ds.setDriverClass(driver);
			ds.setJdbcUrl(connectionString); // set the JDBC url
			ds.setUsername(userName); // set the username
			ds.setPassword(password); // set the password

			ds.setAcquireIncrement(1);
			ds.setMinConnectionsPerPartition(2);
			ds.setMaxConnectionsPerPartition(20);
			ds.setPartitionCount(2);

			source = ds;
		}
	}

	public final DataSource getDataSource()
	{
		if (source == null)
			createSource();
		return source;
	}

	public final String getName()
	{
		return name;
	}

	public final String getDbProvider()
	{
		return dbProvider;
	}

	public final boolean isDefault()
	{
		return isDefault;
	}

	public final String getSqlProvider()
	{
		return sqlProvider;
	}

	public final int getIdStep()
	{
		return idStep;
	}

	public final String getConnectionString()
	{
		return connectionString;
	}

	public final boolean isEncode()
	{
		return encode;
	}

	public final String getUserName()
	{
		return userName;
	}

	public final String getPassword()
	{
		return password;
	}

	public final String getDriver()
	{
		return driver;
	}

	public String getRegName()
	{
		return name;
	}

	private final ISqlProvider getInternalSqlProvider()
	{
		// Created on the first call by asking the plugin factory registered under
		// __sql_provider_factory for the implementation named by sqlProvider, then cached for
		// every later dialect call.
		if (internalProvider == null)
		{
			internalProvider = (ISqlProvider) PlugInFactoryManager
					.createInstance("__sql_provider_factory",
							sqlProvider);
		}
		return internalProvider;
	}

	private final IDbProvider getInternalDbProvider()
	{
		if (internalDbProvider == null)
		{
			// Same build-once pattern, with dbProvider looked up in the db provider factory.
			internalDbProvider = (IDbProvider) PlugInFactoryManager
					.createInstance("__dn_plugin_db_provider_factory",
							dbProvider);
		}
		return internalDbProvider;
	}

	/** 根据参数创建一个不可修改的DbContextConfig对象 */
	public static DbContextConfig create(String name, String sqlProvider,
			String dbProvider, String connectionString, String userName,
			String password, String driver)
	{
		// name is the only argument that may be null or empty; any other such argument fails its
		// assertion before an object is built.
		DataNewDebug.assertArgumentNullOrEmpty(sqlProvider, "sqlProvider", null);
		DataNewDebug.assertArgumentNullOrEmpty(dbProvider, "dbProvider", null);
		DataNewDebug.assertArgumentNullOrEmpty(connectionString, "connectionString",
				null);
		DataNewDebug.assertArgumentNullOrEmpty(userName, "userName", null);
		DataNewDebug.assertArgumentNullOrEmpty(password, "password", null);
		DataNewDebug.assertArgumentNullOrEmpty(driver, "driver", null);
		return new DbContextConfig(name, sqlProvider, dbProvider,
				connectionString, userName, password, driver);
	}

	/** 使用DbContextConfig创建一个DbContext */
	public final DbContext createDbContext()
	{
		// Each call returns a new DbContext over this config.
		return new DbContext(this);
	}

	public final String getFunction(String funcName, Object... funcParams)
	{
		return getInternalSqlProvider().getFunction(funcName, funcParams);
	}

	public final String getUniId(String name, DbContext context)
	{
		return getInternalSqlProvider().getUniId(name, context);
	}

	public final void setListData(IListSqlContext context, ISimpleAdapter adapter,
			DataSet dataSet, int startRecord, int maxRecords, String srcTable)
	{
		getInternalSqlProvider().setListData(context, adapter, dataSet,
				startRecord, maxRecords, srcTable);
	}

	public final String escapeName(String name)
	{
		return getInternalSqlProvider().escapeName(name);
	}

	public final IListSqlContext getListSql(String selectFields, String tableName,
			IFieldInfo[] keyFields, String whereClause, String orderBy,
			int startNum, int endNum)
	{
		return getInternalSqlProvider().getListSql(selectFields, tableName,
				keyFields, whereClause, orderBy, startNum, endNum);
	}

	public final int getCommitResult()
	{
		// DbCommand compares each batch update count against this value; the db provider plugin is
		// created here on first use.
		return getInternalDbProvider().getCommitResult();
	}
}
