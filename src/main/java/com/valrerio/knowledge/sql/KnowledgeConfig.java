package com.valrerio.knowledge.sql;

import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.config.Config;
import com.valrerio.knowledge.db.ConnectionInfoProvider;

import java.io.File;

/**
 * Holds the connection settings for one knowledge store. dbType picks both the JDBC driver and the
 * URL form: 0 HSQLDB, 1 Sybase, 2 Oracle, 3 DB2, 4 SQL Server, 5 Informix.
 */
public class KnowledgeConfig {
	//HsqldbKnowledge's database file path.
	private static  final String DBPATH = Config.KNOWLEDGEBASE_PATH;

	public KnowledgeConfig(int iDbType){
		this.dbType = iDbType;
	}
	
	//Database Type
	private int dbType = 0;	
    //Server database Username 
    private String user;
    //Server database password
    private String password;
    //Server database host name or ip address
    private String host;
    //Server database port
    private int port = -1;
    //Server database name
    private String database;
    
    //Knowledge database volume name , which will be used as user name  of database .
    private String volume;
    //Hsql database file location
    private String hsqldbDBFile;
    
    //whether to use the database information of knowledge config file .
    private boolean isUseKnowledgeConfig = true;
    
	/**
	 * Either system-volume name maps to the base path itself. Any other volume gets its own
	 * subfolder: base path, then the volume name, then a separator. A null name throws
	 * NullPointerException.
	 */
	public static String getRealDBPath(String database_volumeName){
		if(database_volumeName.equals(Const.SYSTEM_VOLUME_DISPLAY) || database_volumeName.equals(Const.SYSTEM_VOLUME)){
			return DBPATH;
		} else {
			return new StringBuilder(String.valueOf(DBPATH)).append(database_volumeName).append(File.separator).toString();
		}
	}	
	
	/**
	 * true: To use the Knowledge configuration file information  .
	 * false: To use the following information specified in this class  .
	 * @param b
	 */
	public void setUseKnowledgeConfig(boolean b){
		// Passing false only records the flag; the current settings are kept.
		isUseKnowledgeConfig = b ;
		if(b){
			// A nonzero configured type means a database server, and its address and account are
			// copied here. The database name is not copied.
			if(Config.KNOWLEDGE_DB_TYPE != 0){
				//数据库服务器
				setHost(Config.KNOWLEDGE_DB_IP);
				setPort(Config.KNOWLEDGE_DB_PORT);
				setUser(Config.KNOWLEDGE_DB_USER);
				setPassword(Config.KNOWLEDGE_DB_PASSWORD);
			} else {
				// For HSQLDB the volume must be set before this call, since getRealDBPath throws
				// on a null volume.
				setHsqldbDBFile(getRealDBPath(volume));
			}
		}
	}
	/**
	 * @param sVolumeName: Volume name
	 */
	public void setVolume(String sVolumeName){
		this.volume = sVolumeName;
	}
	public String getVolume(){return volume;}
	
	/**
	 * 
	 * TRUE: To use the database information of knowledge config
	 * FALSE:To use the following information specified in this class
	 * @return
	 */
	public boolean isUseKnowledgeConfig(){return isUseKnowledgeConfig;}
	
	/**
	 * 数据库类型
	 * @param iType 0:HSQLDB 1:SYBASE 2:ORACLE 3:DB2 4:SQLSERVER 5:INFORMIX
	 */
	public void setDBType(int iType){
		dbType = iType;
	}
	public int getDBType(){
		return dbType;
	}
	/**
	 * @param hsqldb: Hsql database file location
	 */
	public void setHsqldbDBFile(String hsqldb){
		this.hsqldbDBFile = hsqldb;
	}
	public String getHsqlDBFile(){return hsqldbDBFile;}
	
	/**
	 * Set the server database User name ,
	 * @param sUser
	 */
	public void setUser(String sUser){this.user = sUser;}
	public String getUser(){return user;}
	
	/**
	 * Set the server database Password ,
	 * @param sPassword
	 */
	public void setPassword(String sPassword){this.password = sPassword;}
	public String getPassword(){return password;}
	
	/**
	 * Set the server database HOSTNAME or IP Address ,
	 * @param sHost
	 */
	public void setHost(String sHost){this.host = sHost;}
	public String getHost(){return host;}
	
	/**
	 * Set the server database PORT ,
	 * @param iPort
	 */
	public void setPort(int iPort){this.port = iPort;}
	public int getPort(){return port;}
	
	/**
	 * Set the server database Database Name ,
	 * @param sDatabase
	 */
	public void setDatabase(String sDatabase){this.database = sDatabase;}
	public String getDataba(){return database;}
	
	
    /**
     * Any type without a case, such as 6, falls back to the HSQLDB driver.
     */
    public String getDriver(int dbType) {
		switch (dbType) {
			case 0:
				return "org.hsqldb.jdbcDriver";
			case 1:
				return "com.sybase.jdbc2.jdbc.SybDriver";
			case 2:
				return "oracle.jdbc.driver.OracleDriver";
			case 4:
				return "com.microsoft.sqlserver.jdbc.SQLServerDriver";
			case 3:
				return "com.ibm.db2.jcc.DB2Driver";
			case 5:
				return "com.informix.jdbc.IfxDriver";
			default:
				return "org.hsqldb.jdbcDriver";
		}
	}	
	/**
	 * The URL is built from the fields as they are now, so the setters must run first; unset
	 * values show up as "null" or a port of -1.
	 */
	public String getUrl(int dbType){
		switch (dbType) {
			case 0:
				return "jdbc:hsqldb:file:" + hsqldbDBFile + ConnectionInfoProvider.HSQLDB_URL_PROPERTIES;
			case 4:
				return "jdbc:sqlserver://" + host + ":" + port + ";DatabaseName=" + database ;

			case 3:
				return "jdbc:db2://" + host + ":" + port + "/" + database ;
				
			case 2:
				return "jdbc:oracle:thin:@" + host + ":" + port + ":"	+ database;
				
			case 1:
				return "jdbc:sybase:Tds:" + host + ":" + port + "/" + database;
				
			case 5:
				// Only Informix puts the user and password inside the URL itself.
				return "jdbc:informix-sqli://" + host +':' + port + '/' + database + ":INFORMIXSERVER=myserver;user="
	                + user + ";password=" + password;
			default:
				return "jdbc:hsqldb:file:" + hsqldbDBFile + ConnectionInfoProvider.HSQLDB_URL_PROPERTIES;
		}
	}	
}
