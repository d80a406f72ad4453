/*
 * Opens one JDBC connection from one of three kinds of connection description, then runs
 * statements and reads schema metadata over it. connect picks a branch from the exact class of the
 * ConnectionInfo, fills driver, url and conProp, and only then calls createConnection. The URL
 * builders read connectType and connectParams, so both are set before any branch runs. Updates and
 * plain queries reuse the lazily created savedState, the binary and key-returning variants go
 * through pState, and stored procedures go through callStmt. Schema browsing is a light pass
 * (getDBInfos) followed by a detail pass (getDbDetailInfos) that fills fields, keys and parameters
 * only for the objects named by the caller.
 */
package com.valrerio.db;

import com.valrerio.db.pool.DBConnPool;
import com.valrerio.db.pool.DbcpPool;
import com.valrerio.db.pool.InfoStatement;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.sql.BLOB;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * Holds at most one live connection in con. connect throws while con is set and close clears it,
 * so the same object can be connected again after close.
 */
public class DNJDBCConnector extends AbstractConnector{
	/**
	 * Supplies the localized texts used in thrown exceptions and in getErrMsg, looked up by keys
	 * such as DB_140.
	 */
	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.db.Res");

	/**
	 * Relative path, so java.io.File resolves it against the process working directory. Only the
	 * URL builders read it, and only for connectType 0.
	 */
	private static String configFile = "db.config";
	
	private String driver;	//驱动类名称
	private String url;	//连接字符串
	/**
	 * Handed to DriverManager.getConnection. The connect_* branches add entries and nothing here
	 * removes them, so keys from an earlier connect call stay in place.
	 */
	protected Properties conProp;	//连接属性
	
	//固定变量
	private Vector rstList = new Vector();
	private ConnectionInfo connect = null;	//连接信息
	private Properties connectParams = null;	//连接参数
	/**
	 * 0 for OldConnectionInfo, 1 for JavaDbConnectionInfo, 2 for JdbcConnectionInfo. Besides
	 * choosing the connect branch, it also selects branches in the URL builders, getDatabaseType
	 * and the metadata methods.
	 */
	private int connectType;				//记录原始连接类型-传统连接或JavaDB连接或驱动包连接

	protected Connection con = null;	//连接句柄
	
	/**
	 * Shared by execSql(String), execQuerySql, the key path of execSql(String,String,boolean) and
	 * the Hive readers. Executing anything new on it closes the ResultSet it returned before.
	 */
	private Statement savedState = null;//为执行非查询语句保留一个 Statement 实例
	/**
	 * Each prepared-statement helper calls closePreparedStatement and then stores a new statement
	 * here. The statement stays open after the helper returns, until the next helper or
	 * closePreparedStatement closes it.
	 */
	private PreparedStatement pState = null;
	/**
	 * Set only while exeProcedure runs; its finally block closes it and resets it to null.
	 */
	private CallableStatement callStmt = null;

	public Connection getCon() {
		return con;
	}
	
	/**
	 * 构造函数
	 *
	 */
	public DNJDBCConnector(){
		conProp = new Properties();
	}
	
	/**
	 * The pool passed here is asked to drop this connector when close runs.
	 */
	public DNJDBCConnector(DBConnPool hostPool){
		this();
		this.setHostPool(hostPool);
	}

	@Override
	public InfoStatement[] getItemInfo(){
		return new InfoStatement[0];
	}

	/**
	 * 得到记录集数目
	 * @return 已连接时返回0, 未连接时返回-1
	 */
	public int getStatementCount() {
		return (con == null) ? -1 : 0;
	}

	/**
	 * 连接是否已关闭
	 * @return
	 */
	@Override
	public boolean isClosed(){
		// A failing isClosed call is reported as closed, so callers treat the connection as
		// unusable instead of seeing an exception.
		if (con != null)
			try {
				return con.isClosed();
			}
			catch (SQLException e) {
				return true;
			}
		else
			return true;
	}
	
	/**
	 * 按连接信息连接到数据源,默认isConnect为true;
	 * @param aConnect 连接信息
	 * @throws java.sql.SQLException
	 */
	public void connect(ConnectionInfo aConnect) throws SQLException {
		connect(aConnect, true);
	}

	/**
	 * 按连接信息连接到数据源
	 * @param aConnect 连接信息
     * @param isConnect 是否连接数据库
	 * @throws java.sql.SQLException
	 */
	public void connect(ConnectionInfo aConnect, boolean isConnect) throws SQLException {
		// Refuses a second connect while a connection is held; close must run first.
		if (con != null)
			throw new SQLException(res.getString("DB_140"));

		this.connect = aConnect;
		// Uses exact class comparison, so a subclass of one of the three info types is rejected
		// with DB_141 rather than matched.
		if (connect.getClass().equals(OldConnectionInfo.class))
			connectType = 0;
		else if (connect.getClass().equals(JavaDbConnectionInfo.class))
			connectType = 1;
		else if (connect.getClass().equals(JdbcConnectionInfo.class))
			connectType = 2;
		else
			throw new SQLException(res.getString("DB_141") + connect.getClass().getName());

		// connectParams must be assigned before the branch runs, because getOdbcUrl, getOracleUrl
		// and the other URL builders read it together with connectType.
		connectParams = connect.fetchParams();
		switch (connectType) {
			case 0:// 老连接方法
				connect_old(connectParams,isConnect);
				break;
			case 1:// java 连接
				connect_javadb(connectParams,isConnect);
				break;
			case 2:
				connect_jdbc(connectParams,isConnect);
				break;
			default:
				break;
		}
	}

	/**
	 * 根据老连接配置文件得到连接参数
	 * @param params
	 * @throws java.sql.SQLException
	 */
	private void connect_old(Properties params,boolean isConnect) throws SQLException {
		// Every failure, including the unknown-type exception thrown in the default case, is
		// rewrapped as a new SQLException that carries only the message. The original exception
		// class and cause are lost.
		try {
			int type = 0;
			try {
				// A missing or non-numeric type falls back to 0, which selects the ODBC branch.
				type = Integer.parseInt(params.getProperty("type"));
			}
			catch (Exception e) {
			}
			switch (type) {
				case 0: //MS SQL
					driver = "sun.jdbc.odbc.JdbcOdbcDriver";
					url = this.getOdbcUrl();
					// Properties is a Hashtable, so a missing user or password makes put throw
					// NullPointerException. The outer catch turns that into an SQLException.
					conProp.put("user", params.getProperty("user"));
					conProp.put("password", params.getProperty("password"));
					break;
				case 1: //Oracle
					driver = "oracle.jdbc.driver.OracleDriver";
					url = this.getOracleUrl(params.getProperty("database"));
					conProp.put("user", params.getProperty("user"));
					conProp.put("password", params.getProperty("password"));
					break;
				case 2: //Sybase
					driver = "com.sybase.jdbc2.jdbc.SybDriver";
					// Unlike cases 0, 1 and 3, this case reads the jServer, jDatabase, jUser and
					// jPassword keys rather than the plain ones.
					url = this.getSybaseUrl(params.getProperty("jServer"), params.getProperty("jDatabase"));
					conProp.put("user", params.getProperty("jUser"));
					conProp.put("password", params.getProperty("jPassword"));
					conProp.put("CHARSET", "iso_1"); 
					conProp.put("LANGUAGE_CURSOR", "True");
					conProp.put("CHARSET_CONVERTER_CLASS","com.valrerio.db.DNConverter");
					//超时
					conProp.put("SESSION_TIMEOUT", "12000");
					conProp.put("USE_METADATA","true");
					conProp.put("JCONNECT_VERSION","6"); 
				    
					break;
				case 3: //sybase out jdbc
					// Same ODBC setup as case 0.
					driver = "sun.jdbc.odbc.JdbcOdbcDriver";
					url = this.getOdbcUrl();
					conProp.put("user", params.getProperty("user"));
					conProp.put("password", params.getProperty("password"));
					break;
				default:
					throw new SQLException(res.getString("DB_176") + type);
			}
			// With isConnect false, only driver, url and conProp are prepared and con stays null.
			// getUrl and getDriver can then be read without opening a connection, and connect may
			// be called again.
			if(isConnect) createConnection(null);
		}
		catch (Exception ex) {
			throw new SQLException(ex.getMessage());
		}
	}

	/**
	 * 根据JavaDb连接配置文件得到连接参数
	 * @param params
	 * @throws java.sql.SQLException
	 */
	private void connect_javadb(Properties params,boolean isConnect)
		throws SQLException {
		
		try {
			int type = 0;
			try {
				// A missing or non-numeric jType falls back to 0, the ODBC branch, which builds
				// its data source from jConnectionString.
				type = Integer.parseInt(params.getProperty("jType"));
			}
			catch (Exception e) {
			}
			switch (type) {
				case 0: //MS Access
					driver = "sun.jdbc.odbc.JdbcOdbcDriver";
					url = this.getOdbcUrl();
					conProp.put("user", params.getProperty("jUser"));
					conProp.put("password", params.getProperty("jPassword"));
					break;
				case 1: //Oracle
					driver = "oracle.jdbc.driver.OracleDriver";
					url = this.getOracleUrl(params.getProperty("jDatabase"));
					conProp.put("user", params.getProperty("jUser"));
					conProp.put("password", params.getProperty("jPassword"));
					conProp.put("OPEN_CURSORS", "8000");
					
					break;
				case 2: //Sybase
					driver = "com.sybase.jdbc2.jdbc.SybDriver";
					url = this.getSybaseUrl(params.getProperty("jServer"), params.getProperty("jDatabase"));
					conProp.put("user", params.getProperty("jUser"));
					conProp.put("password", params.getProperty("jPassword"));
					conProp.put("LANGUAGE_CURSOR", "True");
					conProp.put("SESSION_TIMEOUT", "12000");
					conProp.put("USE_METADATA","true");
					conProp.put("JCONNECT_VERSION","6");
					break;
				case 3: // sqlserver
					driver = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
					url = this.getMSSQLUrl();
					conProp.put("user", params.getProperty("jUser"));
					conProp.put("password", params.getProperty("jPassword"));
					break;
				case 4: // DB2
					driver = "com.ibm.db2.jcc.DB2Driver";
					url = this.getDB2Url();
					conProp.put("user", params.getProperty("jUser"));
					conProp.put("password", params.getProperty("jPassword"));
					break;
				case 5: // mysql
					driver = "com.mysql.jdbc.Driver";
					url =  this.getMysqlUrl();
					conProp.put("user", params.getProperty("jUser"));
					conProp.put("password", params.getProperty("jPassword"));
					conProp.put("useUnicode", "true"); //对字符编码进行支持
					conProp.put("characterEncoding", "gb2312"); //设置字符编码
					conProp.put("autoReconnect","true"); //自动重连接
					conProp.put("failOverReadOnly","false"); 
					break;
				default:
					throw new SQLException(res.getString("DB_214"));
			}
			if(isConnect){
				createConnection(null);
				if(type == 2 && isConnect){ //如果是Sybase的话，设置查询超时时间
					Statement st = con.createStatement();
					st.setQueryTimeout(12000);
				}
			}
		}
		catch (Exception ex) {
			throw new SQLException(ex.getMessage());
		}
	}
	
	/**
	 * 使用JDBC创建连接
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws ClassNotFoundException
	 * @throws SQLException
	 */
	protected void createConnection(String connectionProperties) throws InstantiationException, IllegalAccessException, ClassNotFoundException, SQLException{
        try {
        	// Instantiating the driver class runs its static registration with DriverManager. A
        	// blank driver name skips this step and relies on drivers already registered.
        	// ClassNotFoundException is only printed, so the problem shows up when getConnection
        	// below finds no driver for url.
        	if( StringUtils.isNotBlank( driver ) )
        		Class.forName( driver ).newInstance();
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
        }
		// conProp supplies user, password and the driver-specific keys set by the connect_* branch
		// that ran before this call.
		con = DriverManager.getConnection(url, conProp);
	}
	
	/**
	 * 根据标准jdbc连接配置文件得到连接参数
	 * @param params
	 * @throws java.sql.SQLException
	 */
	private void connect_jdbc(Properties params, boolean isConnect)
		throws SQLException {
		
		try {
			// Both values come straight from the parameters. A null driver gets past this step
			// because createConnection skips loading a blank driver name.
			driver = params.getProperty("driver");
			url = params.getProperty("url");
			conProp.put("user", params.getProperty("user"));
			conProp.put("password", params.getProperty("password"));
			
			// JCONNECT_VERSION is copied only when it is non-blank; otherwise the key stays absent
			// from conProp.
			String jConnVersion = params.getProperty("JCONNECT_VERSION");
			if(StringUtils.isNotBlank(jConnVersion)){
				conProp.put("JCONNECT_VERSION",jConnVersion);
			}
			// The extra property string is available only from a JdbcConnectionInfo and is handed
			// to createConnection.
			String connectionProperties = null;
			if(connect instanceof JdbcConnectionInfo){
				JdbcConnectionInfo jcInfo = (JdbcConnectionInfo) connect;
				connectionProperties = jcInfo.getExtraProperty();
			}
			
			if(isConnect)
				createConnection(connectionProperties);
		}
		catch (Exception ex) {
			// Masks the password in the logged URL. The lookbehind replaces everything after
			// password= up to the next & or ;, so ...?user=a&password=abc&ssl=1 is printed as
			// ...?user=a&password=******&ssl=1.
			String noPsdUrl = url.replaceAll("(?<=password=)[^&;]*", "******");
			System.out.println("get connector failed:"+ex.getMessage()+"\n"+"url="+noPsdUrl);
			throw new SQLException(ex.getMessage());
		}
	}

	/**
	 * 得到Odbc连接字符串
	 * @return
	 */
	private String getOdbcUrl(){
		// For connectType 1 the whole data source text comes from jConnectionString. For 0 it
		// comes from the OdbcName attribute of the ODBC element in configFile. Any other type, a
		// missing element or attribute, or an unreadable file yields the data source named test.
		if (connectType == 1)
			return "jdbc:odbc:" + connectParams.getProperty("jConnectionString");
		else if (connectType == 0) {
			SAXReader reader = new SAXReader();
			try {
				Document doc = reader.read(new File(configFile));
				// 1.得到根节点
				Element node = doc.getRootElement();
				// 2.得到ODBC结点
				node = node.element("ODBC");
				if (node == null) {
					return "jdbc:odbc:test";
				}
				Attribute att = node.attribute("OdbcName");
				if (att == null)
					return "jdbc:odbc:test";
				else
					return "jdbc:odbc:" + att.getValue();
			}
			catch (DocumentException e) {
				return "jdbc:odbc:test";
			}
		}
		return "jdbc:odbc:test";
	}

	/**
	 * 得到Oracle连接字符串
	 * @param aValue
	 * @return
	 */
	private String getOracleUrl(String aValue) {
		// connectType 1 joins jServer and jDatabase with a colon. To get a host:port:sid thin URL,
		// jServer must therefore carry the port: jServer dbhost:1521 and jDatabase ORCL give
		// jdbc:oracle:thin:@dbhost:1521:ORCL.
		if (connectType == 1) {
			return "jdbc:oracle:thin:@" + connectParams.getProperty("jServer") + ":" + 
					connectParams.getProperty("jDatabase");
		}
		else if (connectType == 0) { //如果使用旧式连接配置的话 
			SAXReader reader = new SAXReader();
			try {
				Document doc = reader.read(new File(configFile));
				// 1.得到根节点
				Element node = doc.getRootElement();
				// 2.得到Oracle结点
				node = node.element("Oracle");
				// Searches the Risin children for a Name equal to aValue, ignoring case, and the
				// first match wins. Missing attributes default to the loopback host, port 1521 and
				// aValue as SID. Example: Name="orcl" with Port="1522" and aValue ORCL gives the
				// loopback host, port 1522 and SID ORCL.
				if (node != null) {
					// 3.得到Oracle下的所有Risin节点
					List nodes = node.elements("Risin");
					// 遍历集合
					for (int i = 0; i < nodes.size(); i++) {
						node = (Element) nodes.get(i);
						// 得到Name属性节点
						Attribute name = node.attribute("Name");
						if (name != null && name.getValue().equalsIgnoreCase(aValue)) {
							Attribute server = node.attribute("Server");
							Attribute port = node.attribute("Port");
							Attribute sid = node.attribute("SID");
							String result = "jdbc:oracle:thin:@";
							result += (server == null) ? "127.0.0.1:" : (server.getValue() + ":");
							result += (port == null) ? "1521:" : (port.getValue() + ":");
							result += (sid == null) ? aValue : sid.getValue();
							return result;
						}
					}
				}
			}
			catch (DocumentException e) {
			}
		}
		//假设为其它情况
		return "jdbc:oracle:thin:@203.0.113.10:1521:" + aValue;
	}

	/**
	 * 得到SyBase连接字符串
	 * @param aServer
	 * @param aDatabase
	 * @return
	 */
	private String getSybaseUrl(String aServer, String aDatabase) {
		// connectType 1 joins jServer and jDatabase with a slash, so jServer holds host:port, for
		// example jdbc:sybase:Tds:dbhost:5000/sales.
		if (connectType == 1) {
			return "jdbc:sybase:Tds:" + connectParams.getProperty("jServer") + "/" + 
					connectParams.getProperty("jDatabase");
		}
		else if (connectType == 0) { //如果使用旧式连接配置的话 
			SAXReader reader = new SAXReader();
			try {
				Document doc = reader.read(new File(configFile));
				// 1.得到根节点
				Element node = doc.getRootElement();
				// 2.得到Sybase结点
				node = node.element("Sybase");
				// Matches a DSEdit entry by Name against aServer, ignoring case. Example:
				// Name="srv1" Server="host1" with aServer SRV1 and aDatabase sales gives
				// jdbc:sybase:Tds:host1:5000/sales. Without a Server attribute, aServer itself is
				// used as the host.
				if (node != null) {
					// 3.得到Sybase下的所有DSEdit节点
					List nodes = node.elements("DSEdit");
					// 遍历集合
					for (int i = 0; i < nodes.size(); i++) {
						node = (Element) nodes.get(i);
						// 得到Name属性节点
						Attribute name = node.attribute("Name");
						if (name != null && name.getValue().equalsIgnoreCase(aServer)) {
							Attribute server = node.attribute("Server");
							Attribute port = node.attribute("Port");
							Attribute database = node.attribute("Database");
							String result = "jdbc:sybase:Tds:";
							result += (server == null) ? (aServer + ":") : (server.getValue() + ":");
							result += (port == null) ? "5000/" : (port.getValue() + "/");
							result += (database == null) ? aDatabase : database.getValue();
							return result;
						}
					}
				}
			}
			catch (DocumentException e) {
			}
		}
		// Fallback that treats aServer as the host name and assumes port 5000.
		return "jdbc:sybase:Tds:" + aServer + ":5000/" + aDatabase;
	}
	
	/**
	 * 得到MS SQL连接字符串
	 * @return
	 */
	private String getMSSQLUrl() {
		// Only connectType 1 uses jServer and jDatabase. Every other type gets a fixed local URL
		// for the master database, and SelectMethod=Cursor is appended in both cases.
		if (connectType == 1) {
			return "jdbc:sqlserver://" + connectParams.getProperty("jServer")
					+ ";DatabaseName=" + connectParams.getProperty("jDatabase")
					+ ";SelectMethod=Cursor";
		} else {
			return "jdbc:sqlserver://localhost:1433;DatabaseName=master;SelectMethod=Cursor";
		}
	}
	
	/**
	 * 得到DB2连接字符串
	 * @return
	 */
	private String getDB2Url() {
		// Only connectType 1 builds the URL from jServer and jDatabase; any other type gets a
		// fixed local URL with no database name.
		if (connectType == 1) {
			return "jdbc:db2://" + connectParams.getProperty("jServer") + "/"
					+ connectParams.getProperty("jDatabase");
		} else {
			return "jdbc:db2://localhost";
		}
	}
	
	/**
	 * 得到MYSQL连接字符串
	 * @return
	 */
	private String getMysqlUrl() {
		// Same pattern as getDB2Url: connectType 1 uses jServer/jDatabase, otherwise a fixed local
		// URL on port 3306 with no database.
		if (connectType == 1) {
			return "jdbc:mysql://" + connectParams.getProperty("jServer") + "/"
					+ connectParams.getProperty("jDatabase");
		} else {
			return "jdbc:mysql://localhost:3306";
		}
	}

	@Override
	public synchronized void close() throws SQLException {
		// The connector is removed from its host pool before the JDBC connection closes. Resetting
		// con to null makes a second close a no-op and lets connect run again.
		if (con != null) {
			if (this.getHostPool() != null){
				//1.如果有父连接池,连接关闭时需要在父连接池中删除连接
				this.getHostPool().removeConn(this);
			}
			con.close();
			con = null;
		}
	}

	/**
	 * Looks only at the first warning on the connection. Returns its error code, 0 when there is
	 * no warning, and -1 when not connected or when reading warnings fails.
	 */
	public int getErrCode() {
		if (con == null)
			return -1;
		try {
			SQLWarning warn = con.getWarnings();
			if (warn == null)
				return 0;
			else
				return warn.getErrorCode();
		}
		catch (SQLException ex) {
			ex.printStackTrace();
			return -1;
		}
	}

	/**
	 * Returns the DB_264 text when not connected, an empty string when there is no warning, and
	 * otherwise the first warning's message. If reading warnings fails, it returns that
	 * exception's message.
	 */
	public String getErrMsg() {
		if (con == null)
			return res.getString("DB_264");
		try {
			SQLWarning warn = con.getWarnings();
			if (warn == null)
				return "";
			else
				return warn.getMessage();
		}
		catch (SQLException ex) {
			ex.printStackTrace();
			return ex.getMessage();
		}
	}

	/**
	 * Requires a prior connect, since the connection info supplies the row and time limits.
	 * Synchronized so concurrent callers append to rstList and refresh the active time one at a
	 * time.
	 */
	public synchronized DNDataset getDataset(){
		//1.新建依赖于当前连接的记录集
		DNJDBCDataset rst = new DNJDBCDataset(con);
		//2.为记录集设置数据库类型及连接参数
		rst.setType(getDatabaseType(), connect.fetchParams());
		//3.为记录集设置最大返回记录数 （如果为 0,则不限制记录集长度）
		rst.setMaxRowCount(connect.getMaxRowCount());
		//4.为记录集设置最大查询时间
		rst.setMaxExecTime(connect.getMaxExecTime());
		//5.为记录集加入维护列表
		rstList.add(rst);
		//6.同步更新连接池中连接的最后使用时间
		setLastActiveTime(System.currentTimeMillis());
		return rst;
	}

	/**
	 * Runs a non-query on the shared savedState and returns executeUpdate's row count. con must be
	 * open, because createStatement is called on it directly.
	 */
	public int execSql(String aSql) throws SQLException {
		//1.如果记录集还未创建,则创建记录集
		if (savedState == null)
			savedState = con.createStatement();
		//2.同步更新连接池中连接的最后使用时间
		setLastActiveTime(System.currentTimeMillis());
		
		String sql = "";
		try {
			// Round-trips the text through GBK. Characters GBK can encode come back unchanged; any
			// others are replaced by the charset's substitute, so the executed SQL can differ from
			// aSql. The catch runs only if the runtime lacks GBK.
			sql = new String(aSql.getBytes("GBK"),"GBK");
		} catch (UnsupportedEncodingException e) {
			sql = aSql;
		}
		return savedState.executeUpdate(sql);
	}
	
	/**
	 * 执行查询语句
	 * @param aSql
	 * @return 执行查询后的结果rs
	 * @throws java.sql.SQLException
	 */
	public ResultSet execQuerySql(String aSql) throws SQLException {
		//1.如果记录集还未创建,则创建记录集
		if (savedState == null)
			savedState = con.createStatement();
		//2.同步更新连接池中连接的最后使用时间
		setLastActiveTime(System.currentTimeMillis());

		// The ResultSet belongs to savedState. The next execSql, execQuerySql or closeStatement
		// call on this connector closes it, so callers must finish reading it first.
		return savedState.executeQuery(aSql);
	}
	

	/**
	 * 更新Oracle数据库的BLOB字段并返回影响数。
	 * @param selectSql BLOB字段查询数据的SQL
	 * @param updateSql 更新BLOB类型字段数据的SQL
	 * @param byteList 数据集
	 * @return 修改数据库的条数
	 * @throws SQLException
	 */
	public int execUpdate2Oracle(String selectSql,String updateSql,List byteList) throws SQLException {
		// A null list returns 0 with no database work. An empty list still runs the EMPTY_BLOB()
		// update and the select, then binds nothing before running updateSql.
		if(byteList == null){
			return 0;
		}
	    // Every ? becomes EMPTY_BLOB(), and this literal update runs first, so each BLOB column
	    // holds an empty locator the select can read. Example: update t set a=?, b=? where id=1
	    // becomes update t set a=EMPTY_BLOB(), b=EMPTY_BLOB() where id=1.
	    String enptyBlobSql = updateSql.replace("?", "EMPTY_BLOB()");
	    Statement st = con.createStatement();
	    try {
        st.executeUpdate(enptyBlobSql);    
	    } finally {
	    	st.close();
	    }
		closePreparedStatement();
		// The select goes through pState, which stays open after return. Its ResultSet is closed
		// in the finally block below.
		pState = con.prepareStatement(selectSql);
	    ResultSet res =  pState.executeQuery();
	    PreparedStatement ps  =  con.prepareStatement(updateSql);
	    try {
	    // Only the first selected row is used. Column i+1 of selectSql must be the BLOB for list
	    // entry i and for the (i+1)th ? of updateSql, so all three orders have to line up. Bytes
	    // are written from BLOB position 1, the first byte.
	    if(res.next()){
		    for(int i = 0 ; i< byteList.size();i++){
		    	// The cast to oracle.sql.BLOB needs the Oracle driver's BLOB implementation behind
		    	// getBlob.
		    	BLOB blob = (BLOB)res.getBlob(i+1);
		        blob.setBytes(1,(byte[])byteList.get(i));	    	
	 	    	ps.setBlob(i+1,blob);
	    	}
	        // Returns updateSql's row count. A select that finds no row returns 0 without running
	        // the update.
	        return ps.executeUpdate();
	    }else{
	    	return 0;
	    }
	    } finally {
	    	try {
	    		ps.close();
	    	} finally {
	    		res.close();
	    	}
	    }
	}
	/**
	 * 执行批量插入动作并返回第三个update后的影响数
	 * @param insertSql 插入数据的SQL
	 * @param selectSql BLOB字段查询数据的SQL
	 * @param updateSql 更新BLOB类型字段数据的SQL
	 * @param byteArrayList 数据集
	 * @return int 修改数据库的条数
	 * @throws SQLException
	 */
	public int execInsert2Oracle(String insertSql,String selectSql,String updateSql,List byteArrayList) throws Exception {
		if(byteArrayList == null){
			return 0;
		}
		//把该数据放入到字段中去 execUpdate2Oracle
 		insertSql = insertSql.replace("?", "EMPTY_BLOB()");
 		closePreparedStatement();
 		pState = con.prepareStatement(insertSql);
 		int mun = pState.executeUpdate();
 		// The select/update pair runs only when the insert touched at least one row. Its count is
 		// returned, not the insert count.
 		if(mun>0){
 			
 			return execUpdate2Oracle(selectSql,updateSql,byteArrayList);
 		}else{
 			
 			return 0;
 		}
	}
	/**
	 * 执行SQL语句并返回影响数。
	 * @param aSql 要执行的SQL语句
	 * @param byteArrayList 数据集
	 * @return int 修改行数
	 * @throws SQLException
	 */
	public int execSql(String aSql,List byteArrayList) throws SQLException {
		// Binds list entry i as bytes to parameter i+1. A null list returns 0 without running
		// anything; an empty list runs aSql with nothing bound.
		if(byteArrayList == null){
			return 0;
		}
		closePreparedStatement();
		pState = con.prepareStatement(aSql);
		for(int i = 0;i<byteArrayList.size();i++){
			pState.setBytes(i+1,(byte[])byteArrayList.get(i));
		}
		return pState.executeUpdate();
	}
	/**
	 * 执行SQL语句并返回影响数。
	 * @param sql 要执行的SQL语句   0 插入  1 查询 2 更新
	 * @param keyName  主键
	 * @param getKey 是否需要获取主键
	 * @param byteArrayList 数据集
	 * @return Map key=primary 为主键,key=count为影响的记录条数
	 * @throws SQLException
	 */
	public Map execSql2Oracle(String[] sql,String keyName,boolean getKey,List byteArrayList) throws Exception {
		// sql holds insert, select and update (length 3) or select and update (length 2). Any
		// other length leaves count at 0 and runs no statement. The table name comes from sql[0],
		// which is the select when the length is 2.
		if(sql == null){
			return null;
		}
		Map map = new HashMap();
		int count = 0;
		String tableName = getTableName(sql[0]);
		//第三个参数为插入操作 
		 if(sql.length == 3){
			  count = execInsert2Oracle(sql[0],sql[1],sql[2],byteArrayList);
		 }else if(sql.length == 2){
			  count = execUpdate2Oracle(sql[0],sql[1],byteArrayList);
		}
	    if(getKey && !"".equals(keyName)){
	    	String getId = getQueryIdSql(keyName, tableName);
	    	// Runs the max-key query on a separate statement after the insert or update
	    	// helpers. The returned key is the table-wide maximum, not necessarily the row
	    	// just written.
	    	Statement st = con.createStatement();
	    	try {
	    	ResultSet res = st.executeQuery(getId);
	    	if(res.next()){
	    		// MAX over an empty table gives SQL NULL, which getInt returns as 0, so primary
	    		// becomes "0". Otherwise a maximum of 42 is stored as "42".
	    		int id = res.getInt(1);
	    		map.put("primary",id+"");
	    	}
	    	} finally {
	    		st.close();
	    	}
	    }else{
			//2.同步更新连接池中连接的最后使用时间
			setLastActiveTime(System.currentTimeMillis());
	    }
		
		// The count is stored as a string, like the key.
		map.put("count",count+"");
		return map;
	}

	/**
	 * 根据表名和主键 获取最大标识记录的id的SQL
	 * @param keyName
	 * @param tableName
	 * @return
	 */
	private String getQueryIdSql(String keyName, String tableName) {
		// Oracle (type 1) quotes the key and upper-cases the table, and Sybase (type 2) only
		// quotes the key. Example: keyName ID and table t_user give select max("ID") from T_USER
		// for type 1, select max("ID") from t_user for type 2, and select max(ID) from t_user
		// otherwise.
		String getId = "select max("+keyName+") from "+tableName;
		if(this.getDatabaseType() == 1){
			tableName = tableName.toUpperCase();
			getId = "select max(\""+keyName+"\") from "+tableName;
		}
		else if(this.getDatabaseType() == 2){ //Sybase
			getId = "select max(\""+keyName+"\") from "+tableName;
		}
		return  getId;
	}

	/**
	 * 执行SQL语句并返回影响数。
	 * @param sql 要执行的SQL语句
	 * @param keyName  主键
	 * @param getKey 是否需要获取主键
	 * @param byteArrayList 数据集
	 * @return Map key=primary 为主键,key=count为影响的记录条数
	 * @throws SQLException
	 */
	public Map execSql(String sql,String keyName,boolean getKey,List byteArrayList) throws SQLException {
		// Map values are strings: count is always set, and primary only on the key path when a row
		// comes back.
		Map  map = new HashMap<String, String>();
		// With a null list, the statement for sql runs with no parameters bound.
		closePreparedStatement();
		pState = con.prepareStatement(sql);
		if(byteArrayList != null){
			for(int i = 0;i<byteArrayList.size();i++){
				pState.setBytes(i+1,(byte[])byteArrayList.get(i));
			}
		}
		if(getKey && !"".equals(keyName)){
			// The key path does not refresh the last active time; only the else branch does.
			execSql(keyName, sql, this.pState, map);
		}else{ //不需要主键
			//2.同步更新连接池中连接的最后使用时间
			setLastActiveTime(System.currentTimeMillis());
			int count = pState.executeUpdate();
			map.put("count",count+"");
		}
		return map;
	}
	
	/**
	 * 执行更新并获取最大主键值
	 * @param keyName 主键字段
	 * @param sql SQL语句
	 * @param state SQL预处理句柄 用于外层关闭
	 * @throws java.sql.SQLException
	 */
	public synchronized void execSql(String keyName, String sql, 
			PreparedStatement state, Map map) throws SQLException{
		// state arrives already bound. The update runs first and the max query follows on the same
		// connection, so it sees the row just written there.
		int count = state.executeUpdate();
		
		String tableName = getTableName(sql);
		
		map.put("count",count+"");
		
		String getId = getQueryIdSql(keyName, tableName);
		// This Statement, and with it its ResultSet, is closed before returning.
		Statement st = con.createStatement();
		try {
		ResultSet res = st.executeQuery(getId);
		
		if(res.next()){
			int id = res.getInt(1);
			map.put("primary",id+"");
		}
		} finally {
			st.close();
		}
	}

	/**
	 * 执行SQL语句并返回影响数。
	 * @param sql 要执行的SQL语句
	 * @param keyName  主键
	 * @param getKey 是否需要获取主键
	 * @return Map key=primary 为主键,key=count为影响的记录条数
	 * @throws SQLException
	 */
	public Map execSql(String sql,String keyName,boolean getKey) throws SQLException {
		// Plain-SQL twin of the List version. The key path runs on the shared savedState; the
		// other path goes through execSql(String), so only that path applies the GBK round trip
		// and refreshes the active time.
		Map  map = new HashMap<String, String>();
		//1.如果需要主键
		if(getKey && !"".equals(keyName)){
			//1.如果记录集还未创建,则创建记录集
			if (savedState == null)
				savedState = con.createStatement();
			execSql(keyName, sql, savedState, map);
		}else{ //不需要主键
			int count = execSql(sql);
			map.put("count",count+"");
		}
		return map;
	}

	/**
	 * 执行更新并获取最大主键值
	 * @param keyName 主键字段
	 * @param sql SQL语句
	 * @param state SQL句柄 用于外层关闭
	 * @throws java.sql.SQLException
	 */
	public synchronized void execSql(String keyName, String sql, 
			Statement state, Map map) throws SQLException{
		// The update and the max query run on the same Statement, which is not closed here because
		// the caller owns it. The max query's ResultSet stays open until state is executed again
		// or closed.
		int count = state.executeUpdate(sql);
		
		String tableName = getTableName(sql);
		
		map.put("count",count+"");
		
		String getId = getQueryIdSql(keyName, tableName);
		
		ResultSet res = state.executeQuery(getId);
		
		if(res.next()){
			int id = res.getInt(1);
			map.put("primary",id+"");
		}
	}

	/**
	 * 根据sql语句获取对应的表名
	 * @param sql
	 * @return
	 */
	public  String getTableName(String sql) {
		// Lower-cases the whole statement, so the returned name is lower case. Only select, delete
		// and insert are recognised; any other first word, such as update, gives an empty string.
		sql = sql.toLowerCase();
		String tableName = "";
		// Splits on single spaces; leading spaces produce empty tokens, which the loop skips to
		// find the first word.
		String[] sqls = sql.split(" ");
		String header = "";
		if(sqls != null && sqls.length > 0){
			for(int i = 0 ; i < sqls.length ; i ++){
				 header = sqls[i];
				 if(header == null || "".equals(header.replaceAll(" ", ""))){
				 }else{
					 break;
				 } 
			}
		}
		if("select".equals(header) || "delete".equals(header)){ //查询和删除
			// Takes the first non-empty token after the first occurrence of the text from.
			// Example: select id from emp where id=1 splits into "select id " and " emp where
			// id=1", giving emp.
			String[] sqls2 = sql.split("from");
			if(sqls2 != null && sqls2.length >1){
				String[] sqls3 = sqls2[1].split(" ");
				if(sqls3 != null){
					for(int i = 0 ; i < sqls3.length ; i ++){
						 if(sqls3[i] == null || "".equals(sqls3[i].replaceAll(" ", ""))){
						 }else{
							 tableName = sqls3[i];
							 break;
						 } 
					}
				}
			}
		}else if("insert".equals(header)){
			// Example: insert into t_user(id,name) values (?,?) splits on into; the first token
			// after it, t_user(id,name), is cut at the first ( to give t_user.
			String[] sqls2 = sql.split("into");
			if(sqls2 != null && sqls2.length >1){
				String[] sqls3 = sqls2[1].split(" ");
				if(sqls3 != null){
					for(int i = 0 ; i < sqls3.length ; i ++){
						 if(sqls3[i] == null || "".equals(sqls3[i].replaceAll(" ", ""))){
						 }else{
							 tableName = sqls3[i]; 
							 tableName = tableName.split("[(]")[0];
							 break;
						 } 
					}
				}
			}
		}
		return tableName;
	}
	
	/**
	 * Close errors are ignored and the field is always cleared, so the next execSql or
	 * execQuerySql creates a fresh statement.
	 */
	public synchronized void closeStatement() {
		try {
			if (savedState != null)
				savedState.close();
		}
		catch (SQLException e) {
		}
		savedState = null;
	}

	/**
	 * Same pattern for pState: errors are ignored and the field is reset, so each helper starts
	 * from a closed slot.
	 */
	public synchronized void closePreparedStatement() {
		try {
			if (pState != null)
				pState.close();
		}
		catch (SQLException e) {
		}
		pState = null;
	}

	/**
	 * Lists user tables (type U) and procedures (type P) from sysobjects in name order, with no
	 * fields or parameters. The same Statement runs both queries, and the table rows are fully
	 * read before the second query executes.
	 */
	private DatabaseInfo getSybaseInfo() throws SQLException{
		if (con == null)
			return null;
		//1.创建容器实例
		DatabaseInfo dbInfo = new DatabaseInfo();
		ResultSet rs = null;
		
		//2.得到表基本信息
		String tableName = "";
		TableInfo tableInfo = null;
		List tables = new ArrayList();
		Statement st = con.createStatement();
		rs = st.executeQuery("select b.name as tablename from sysobjects b where b.type='U' order by b.name");
		while(rs.next()){
			tableName = rs.getString("tablename");
			tableInfo = new TableInfo();
			tableInfo.setName(tableName);
			tableInfo.setType("TABLE");
			tableInfo.setRemark("");
			tables.add(tableInfo);
		}
		// Array.newInstance gives a zero-length TableInfo[], so toArray returns that element type
		// instead of Object[].
		dbInfo.setTables((TableInfo[]) tables.toArray((TableInfo[]) Array.newInstance(TableInfo.class, 0)));
		
		//3.得到存储过程基本信息
		String procedureName = "";
		ProcedureInfo procedureInfo = null;
		List procedures = new ArrayList();
		rs = st.executeQuery("select b.name as procedurename from sysobjects b where b.type='P' order by b.name");
		while(rs.next()){
			procedureName = rs.getString("procedurename");
			procedureInfo = new ProcedureInfo();
			procedureInfo.setName(procedureName);
			procedureInfo.setType(0);
			procedureInfo.setRemark("");
			procedures.add(procedureInfo);
		}
		dbInfo.setProcedures((ProcedureInfo[]) procedures.toArray((ProcedureInfo[]) Array.newInstance(ProcedureInfo.class, 0)));
		
		return dbInfo;
	}
	
	/**
	 * Only names listed in tableNames or procedureNames are queried. Each name is quoted with
	 * inner quotes doubled, so o'x becomes 'o''x', and a null name is appended as the bare text
	 * null.
	 */
	private DatabaseInfo getSybaseDetailInfo(DatabaseInfo dbInfo,String[] tableNames, String[] procedureNames) throws SQLException{
		if (con == null)
			return null;
		ResultSet rs = null;
		
		Statement st = con.createStatement();

		//2.得到表字段信息
		if(dbInfo.getTables() != null && tableNames != null && tableNames.length > 0){
			StringBuffer where = new StringBuffer();
			where.append(" and b.name in (");
			for(int i=0; i<tableNames.length; i++){
				where.append("'").append(tableNames[i] == null ? null : tableNames[i].replace("'", "''")).append("'");
				if(i != tableNames.length -1){
					where.append(",");
				}
			}
			where.append(") ");
			// The *= outer join keeps a table even with no matching syscolumns row. Such a row has
			// a null name and adds no field.
			rs = st.executeQuery("select b.name as tablename, a.* from syscolumns a, sysobjects b where b.id*=a.id and b.type='U'"
					+where.toString()
					+" order by b.name");
			List tables = new ArrayList();
			List fields = new ArrayList();

			//2.1 先得到字段信息
			String tableName = "";
			String preName = "";
			TableInfo tableInfo = null;
			// Rows arrive sorted by table name, so a change of name closes the previous table. Its
			// collected fields are attached and it is added to tables before a new TableInfo
			// starts and the shared fields list is cleared.
			while(rs.next()){
				tableName = rs.getString("tablename");
				if(!tableName.equals(preName)){
					if(tableInfo != null){
						tableInfo.setFields(((FieldInfo[]) fields.toArray((FieldInfo[]) Array.newInstance(FieldInfo.class, 0))));
						tables.add(tableInfo);
					}
					tableInfo = new TableInfo();
					tableInfo.setName(tableName);
					tableInfo.setType("TABLE");
					tableInfo.setRemark("");
					fields.clear();
				}
				preName = tableName;
				
				String name = rs.getString("name");
				if(name != null){
					FieldInfo field = new FieldInfo();
					field.setDefinedSize(rs.getInt("length"));
					field.setDisplayName(name);
					field.setFieldName(DBUtil.change2VarName(name));
					field.setNumericScale(rs.getInt("scale"));
					field.setPrecision(rs.getInt("prec"));
					field.setType(changeFieldTypeSybase(rs.getInt("type")));
					field.setRemark("");
					fields.add(field);
				}
			}
			// Adds the last table, whose fields the loop never flushed because no later name
			// change followed.
			if(tableName != null && tableName.length() > 0){
				if(tableInfo != null){
					tableInfo.setFields((FieldInfo[]) fields.toArray((FieldInfo[]) Array.newInstance(FieldInfo.class, 0)));
					tables.add(tableInfo);
				}
				tableInfo = new TableInfo();
				tableInfo.setName(tableName);
				tableInfo.setType("TABLE");
				tableInfo.setRemark("");
				fields.clear();
			}

			//2.2将表字段信息放入到容器实例中
			for(int i=0; i<dbInfo.getTables().length; i++){
				for(int j=0; j<tables.size(); j++){
					TableInfo ti = (TableInfo) tables.get(j);
					if(dbInfo.getTables()[i].getName().equals(ti.getName())){
						dbInfo.getTables()[i] = ti;
						break;
					}
				}
			}
		}
		
		//3.得到存储过程字段信息
		if(dbInfo.getProcedures() != null && procedureNames != null && procedureNames.length > 0){
			StringBuffer where = new StringBuffer();
			where.append(" and b.name in (");
			for(int i=0; i<procedureNames.length; i++){
				where.append("'").append(procedureNames[i] == null ? null : procedureNames[i].replace("'", "''")).append("'");
				if(i != procedureNames.length -1){
					where.append(",");
				}
			}
			where.append(") ");

			rs = st.executeQuery("select b.name as procedurename, a.* from syscolumns a, sysobjects b where b.id*=a.id and b.type='P'"
					+where.toString()
					+"order by b.name");
			List procedures = new ArrayList();
			List params = new ArrayList();

			//3.1 先得到存储过程参数信息
			String procedureName = "";
			String preProcName = "";
			ProcedureInfo procedureInfo = null;
			// Same grouping as the table loop. Every parameter is stored with paramType 1 and its
			// type mapped by changeFieldTypeSybase.
			while(rs.next()){
				procedureName = rs.getString("procedurename");
				if(!procedureName.equals(preProcName)){
					if(procedureInfo != null){
						procedureInfo.setParams((ParamInfo[]) params.toArray((ParamInfo[]) Array.newInstance(ParamInfo.class, 0)));
						procedures.add(procedureInfo);
					}
					procedureInfo = new ProcedureInfo();
					procedureInfo.setName(procedureName);
					procedureInfo.setType(0);
					procedureInfo.setRemark("");
					params.clear();
				}
				preProcName = procedureName;
				
				String name = rs.getString("name");
				if(name != null){
					ParamInfo param = new ParamInfo();
					param.setDataType(changeFieldTypeSybase(rs.getInt("type")));
					param.setLength(rs.getInt("length"));
					param.setName(name);
					param.setParamType(1);
					param.setNumericScale(rs.getInt("scale"));
					param.setRemark("");
					params.add(param);
				}
			}
			if(procedureName != null && procedureName.length() > 0){
				if(procedureInfo != null){
					procedureInfo.setParams((ParamInfo[]) params.toArray((ParamInfo[]) Array.newInstance(ParamInfo.class, 0)));
					procedures.add(procedureInfo);
				}
				procedureInfo = new ProcedureInfo();
				procedureInfo.setName(procedureName);
				procedureInfo.setType(0);
				procedureInfo.setRemark("");
				params.clear();
			}
			
			for(int i=0; i<dbInfo.getProcedures().length; i++){
				for(int j=0; j<procedures.size(); j++){
					ProcedureInfo pi = (ProcedureInfo) procedures.get(j);
					if(dbInfo.getProcedures()[i].getName().equals(pi.getName())){
						dbInfo.getProcedures()[i] = pi;
						break;
					}
				}
			}
			return dbInfo;
		}else{
			return dbInfo;
		}
	}
	
	/**
	 * 得到各数据库基本信息 不包括字段及参数名称
	 * @return
	 * @throws java.sql.SQLException
	 */
	public DatabaseInfo getDBInfos() throws SQLException {
		// Only the JavaDb form with jType 2 uses the sysobjects queries. A plain JDBC-URL
		// connection to the same kind of server goes through DatabaseMetaData.
		if (connectType == 1 && connectParams.getProperty("jType").equals("2")) {
			return getSybaseInfo();
		}
		return this.getOtherDbInfo();
	}

	/**
	 * 得到其它数据库基本信息
	 * @return
	 * @throws java.sql.SQLException
	 */
	private DatabaseInfo getOtherDbInfo() throws SQLException{
		if (con == null)
			return null;
		
		// A connectType 2 URL containing hive switches to the show tables listing. The split test
		// is true when the text occurs with something after it.
		if(connectType == 2 && connectParams.getProperty("url").split("hive").length > 1){
			return this.getHiveDbInfo();
		}
		//1.创建容器实例
		DatabaseInfo info = new DatabaseInfo();
		
		//2.得到当前登录Schema
		String schema = null;
		// A login schema is set only for Oracle-style connections, upper-cased from the user name.
		// Elsewhere it stays null, which means no schema filter in the metadata calls.
		if(connectType == 1 && connectParams.getProperty("jType").equals("1")){
			schema = connectParams.getProperty("jUser").toUpperCase();
		}else if(connectType == 2 && connectParams.getProperty("url").split("oracle").length > 1){
			schema =connectParams.getProperty("user").toUpperCase();
		}
		
		//3.得到其它元数据对象
		DatabaseMetaData meta = con.getMetaData();
		
		//4.获取当前表及视图的基本信息
		List tables = new ArrayList();
		// isCurUser true stores an empty schema on these entries. The detail pass then matches
		// them by bare name, and entries from extra schemas by schema.name.
		getTables(meta, tables, schema, true);
		//4.1如果连接有其它属性设置且schemas信息不为空
		String schemasPro = connectParams.getProperty("schemas");
		if(schemasPro != null && schemasPro.trim().length() > 0 ){
			String[] others = schemasPro.split("\\|");
			if(others != null && others.length > 0){
				for(int i=0; i < others.length; i++){
					getTables(meta, tables, others[i], false);
				}
			}
		}
		info.setTables((TableInfo[])tables.toArray(new TableInfo[0]));
		
		List procedures = new ArrayList();
		getProcedures(meta, procedures, schema, true);
		//4.1如果连接有其它属性设置且schemas信息不为空
		if(schemasPro != null && schemasPro.trim().length() > 0 ){
			String[] others = schemasPro.split("\\|");
			if(others != null && others.length > 0){
				for(int i=0; i < others.length; i++){
					getProcedures(meta, procedures, others[i], false);
				}
			}
		}
		info.setProcedures((ProcedureInfo[])procedures.toArray(new ProcedureInfo[0]));
		
		return info;
	}

	/**
	 * 得到其它数据库详细信息 包括字段及参数信息
	 * @return
	 * @throws java.sql.SQLException
	 */
	private DatabaseInfo getOtherDbDetailInfo(DatabaseInfo dbInfo, String[] tableNames, String[] procedureNames) throws SQLException{
		if (dbInfo == null)
			return null;
		
		// Hive URLs get their fields from desc instead of DatabaseMetaData and have no procedure
		// detail.
		if(connectType == 2 && connectParams.getProperty("url").split("hive").length > 1){
			return this.getHiveDbDetailInfo(dbInfo,tableNames);
		}
		
		//1.得到当前元数据对象
		DatabaseMetaData meta = con.getMetaData();
		
		//2.得到当前登录用户
		String schema = null;
		// Unlike getOtherDbInfo, only the JavaDb form with jType 1 gets a login schema here. For a
		// JDBC-URL Oracle connection it stays null.
		if(connectType == 1 && connectParams.getProperty("jType").equals("1")){
			schema = connectParams.getProperty("jUser").toUpperCase();
		}
		
		//3.得到表字段信息
		if(dbInfo.getTables() != null && tableNames != null && tableNames.length > 0){
			// Each table's lookup name is schema.name when a schema is stored and the bare name
			// otherwise. It must equal an entry of tableNames exactly, e.g. HR.EMP for an
			// extra-schema table and EMP for the login schema.
			for(int j =0; j < dbInfo.getTables().length; j++){
				StringBuffer name = new StringBuffer();
				if(dbInfo.getTables()[j].getSchema() != null && dbInfo.getTables()[j].getSchema().length()>0){
					name.append(dbInfo.getTables()[j].getSchema()).append(".");
				}
				name.append(dbInfo.getTables()[j].getName());
				//3.1筛选出指定入参范围内的表名称
				for(int i=0; i<tableNames.length; i++){
					if(name.toString().equals(tableNames[i])){
						//3.2表的字段信息为空,从DB中获取字段信息
						TableInfo ti = dbInfo.getTables()[j];
						// Tables that already carry fields are skipped, so repeated calls query
						// only what is still missing.
						if(ti.getFields() == null || ti.getFields().length <= 0){
							try {
								List<FieldInfo> fields = new ArrayList<FieldInfo>();
								// An empty stored schema falls back to the login schema computed
								// above.
								ResultSet colRst = meta.getColumns(null, 
										((ti.getSchema() != null && ti.getSchema().trim().length() >0) ? ti.getSchema() : schema), 
										ti.getName(), 
										null);

								//3.2.1 得到表字段基本信息
								while(colRst.next()){
									FieldInfo field = new FieldInfo();
									field.setDefinedSize(colRst.getInt("COLUMN_SIZE"));
									field.setDisplayName(colRst.getString("COLUMN_NAME"));
									field.setFieldName(DBUtil.change2VarName(field.getDisplayName()));
									field.setNumericScale(colRst.getInt("DECIMAL_DIGITS"));
									// Precision is copied from COLUMN_SIZE rather than read
									// separately.
									field.setPrecision(field.getDefinedSize());
									field.setType(changeFieldType(colRst.getInt("DATA_TYPE")));
									String remark = colRst.getString("REMARKS");
									field.setRemark((remark == null) ? "" : remark);
									field.setAllowNull(colRst.getBoolean("NULLABLE"));
									//只有IS_AUTOINCREMENT为NO时才认为不是自增
									if(meta.getDriverName() != null && meta.getDriverName().toUpperCase().indexOf("ORACLE") == -1){//如果不是oracle 则获取是否自增
										try{
											String isAutoIncrease = colRst.getString("IS_AUTOINCREMENT");
											field.setAutoIncrease(!"NO".equalsIgnoreCase(isAutoIncrease));
										}catch(Exception e){
											
										}
									}else{
										field.setAutoIncrease(false);
									}
									fields.add(field);
								}
								colRst.close();
								
								//3.2.2 得到表主键字段信息
								try{ //有的时候可能是不存在主键的 所以捕获异常
									ResultSet primaryKeys = meta.getPrimaryKeys(
											null, 
											((ti.getSchema() != null && ti.getSchema().trim().length() >0) ? ti.getSchema() : schema), 
											ti.getName());
									while(primaryKeys.next()){
										// Column 4 of getPrimaryKeys is COLUMN_NAME. Each key
										// column marks the first field whose display name equals
										// it.
										String primaryName = primaryKeys.getString(4);
										for(Iterator iterator = fields.iterator(); iterator.hasNext();) {
											FieldInfo field = (FieldInfo)iterator.next();
											if(field.getDisplayName().equals(primaryName)){
												field.setPrimaryKey(true);
												break;
											}
										}
									}
									primaryKeys.close();
								}catch(Exception ex){
									
								}
								
								ti.setFields(fields.toArray((FieldInfo[])Array.newInstance(FieldInfo.class,0)));
							} catch (Exception ex) {
								//连接异常了 从连接池重新获取连接
								try{
									// When reading columns fails and the host pool is a DbcpPool,
									// a replacement connection from the pool becomes con. The
									// table keeps no fields, and the foreign-key step below uses
									// the refreshed metadata.
									DBConnPool pool = this.getHostPool();
									if(pool instanceof DbcpPool){
										DbcpPool p = (DbcpPool) pool;
										con = p.getDbConnection(null);
										meta = con.getMetaData();
									}
									meta = con.getMetaData();
								}catch(Exception ss){
									ss.printStackTrace();
								}
							}
							
							//3.3得到表外键信息
							try {
								ResultSet keyRst = meta.getImportedKeys(null, 
										((ti.getSchema() != null && ti.getSchema().trim().length() >0) ? ti.getSchema() : schema), 
										ti.getName());
								List keys = new ArrayList();
								while(keyRst.next()){
									KeyRefInfo key = new KeyRefInfo();
									key.setField(keyRst.getString("FKCOLUMN_NAME"));
									key.setForeignField(keyRst.getString("PKCOLUMN_NAME"));
									key.setForeignTable(keyRst.getString("PKTABLE_NAME"));
									key.setSequece(keyRst.getShort("KEY_SEQ"));
									keys.add(key);
								}
								keyRst.close();
								
								ti.setKeys((KeyRefInfo[]) keys.toArray((KeyRefInfo[])Array.newInstance(KeyRefInfo.class,0)));
							}catch (Exception ex) {
							}
						}
						break;
					}
				}
			}
		}
		
		//4.得到存储过程字段信息
		if(dbInfo.getProcedures() != null && procedureNames != null && procedureNames.length > 0){
			for(int j =0; j < dbInfo.getProcedures().length; j++){
				StringBuffer name = new StringBuffer();
				if(dbInfo.getProcedures()[j].getSchema() != null && dbInfo.getProcedures()[j].getSchema().length()>0){
					name.append(dbInfo.getProcedures()[j].getSchema()).append(".");
				}
				name.append(dbInfo.getProcedures()[j].getName());
				//4.1 筛选出指定的存储过程范围
				for(int i=0; i<procedureNames.length; i++){
					if(name.toString().equals(procedureNames[i])){
						//4.2 获取的存储过程参数信息
						ProcedureInfo pi = dbInfo.getProcedures()[j];
						if(pi.getParams() == null || pi.getParams().length <= 0){
							try {
								ResultSet colRst = meta.getProcedureColumns(null, 
										((pi.getSchema() != null && pi.getSchema().trim().length() >0) ? pi.getSchema() : schema), 
										pi.getName(),
										null);
								//4.3 获取存储过程的 参数信息
								List params = new ArrayList();
								while(colRst.next()){
									//如果参数的名称是dn_result、dn_rowcount、dn_start或dn_end,不需要将该字段加入
									if(colRst.getString("COLUMN_NAME") != null && (
											"dn_result".equals(colRst.getString("COLUMN_NAME").toLowerCase())
											|| "dn_rowcount".equals(colRst.getString("COLUMN_NAME").toLowerCase())
											|| "dn_start".equals(colRst.getString("COLUMN_NAME").toLowerCase())
											|| "dn_end".equals(colRst.getString("COLUMN_NAME").toLowerCase()))){
										continue;
									}

									int columnType = colRst.getInt("COLUMN_TYPE");
									// By the JDBC constants, 1 is IN, 2 is INOUT and 4 is OUT.
									// Return values and result-set columns are dropped.
									if(columnType == 1 || columnType == 2 || columnType == 4){
										ParamInfo param = new ParamInfo();
										param.setParamType(columnType);
										param.setLength(colRst.getInt("LENGTH"));
										param.setName(colRst.getString("COLUMN_NAME"));
										param.setNumericScale(colRst.getInt("SCALE"));
										param.setPrecision(colRst.getInt("PRECISION"));
										param.setDataType(changeFieldType(colRst.getInt("DATA_TYPE")));
										String remark = colRst.getString("REMARKS");
										param.setRemark((remark == null) ? "" : remark);
										params.add(param);
									}
								}
								colRst.close();
								pi.setParams((ParamInfo[]) params.toArray((ParamInfo[])Array.newInstance(ParamInfo.class,0)));
							} catch (Exception ex) {
								// On failure the parameters become an empty array. Since empty
								// counts as missing, a later call queries the procedure again.
								pi.setParams(new ParamInfo[]{});
							}
						}
						break;
					}
				}
			}
		}else{
			return dbInfo;
		}
		
		return dbInfo;
	}
	
	/**
	 * 获取指定模式下的表视图信息
	 * @param meta
	 * @param tables
	 * @param schema
	 * @throws java.sql.SQLException
	 */
	private void getTables(DatabaseMetaData meta, List tables, String schema, boolean isCurUser) throws SQLException{
		// Asks for tables, views and system tables, but only TABLE and VIEW rows are kept, because
		// changeTableType passes the driver's type text through unchanged.
		ResultSet rst = meta.getTables(null, schema, null, new String[] { "TABLE", "VIEW", "SYSTEM TABLE" });
		while (rst.next()) {
			String tableName = rst.getString("TABLE_NAME");
			String tableType = changeTableType(rst.getString("TABLE_TYPE"));
			if (tableType.equals("TABLE") || tableType.equals("VIEW")) {
				//如果表名称含有$符号,且为Oracle数据库,假设为系统表不做表分析
				if (connectType == 1 && connectParams.getProperty("jType").equals("1")
						   && tableName.indexOf("$") > 0)
					continue;
				TableInfo info = new TableInfo();
				info.setSchema((isCurUser ? "" : schema));
				info.setName(tableName);
				info.setType(tableType);
				// Column 5 of getTables is REMARKS.
				String remark = rst.getString(5);
				info.setRemark((remark == null) ? "" : remark);
				tables.add(info);
			}
		}
		rst.close();
	}
	
	/**
	 * 获取指定模式下的存储过程
	 * @param meta
	 * @param procedures
	 * @param schema
	 * @throws java.sql.SQLException
	 */
	private void getProcedures(DatabaseMetaData meta, List procedures, String schema, boolean isCurUser) throws SQLException{
		ResultSet rst = meta.getProcedures(null, schema, null);
		while(rst.next()){
			String procedureName = rst.getString("PROCEDURE_NAME");
			// PROCEDURE_TYPE is read as a short and stored unchanged as the procedure type.
			int procedureType = rst.getShort("PROCEDURE_TYPE");
			String remark = rst.getString("REMARKS");
			ProcedureInfo info = new ProcedureInfo();
			info.setSchema((isCurUser ? "" : schema));
			info.setName(procedureName);
			info.setType(procedureType);
			info.setRemark((remark == null) ? "" : remark);
			procedures.add(info);
		}
		rst.close();
	}

    private int changeFieldTypeSybase(int aSqlType) {
		// Maps the numeric type column of syscolumns to the FieldInfo kinds. Codes not listed fall
		// through to FIELDTYPE_STRING.
		int result = FieldInfo.FIELDTYPE_STRING;
		switch (aSqlType) {
			case 34:
			case 35:
			case 36:
			case 37:
			case 45:
				result = FieldInfo.FIELDTYPE_BINARY;
				break;
			case 38:
			case 48:
			case 50:
			case 52:
			case 55:
			case 56:
			case 60:
			case 106:
			case 110:
			case 122:
				result = FieldInfo.FIELDTYPE_INT;
				break;
			case 59:
			case 62:
			case 63:
			case 108:
			case 109:
				result = FieldInfo.FIELDTYPE_FLOAT;
				break;
		}
		return result;
    }

	/**
	 * 将JDBC字段类型转化为内部定义的字段类型
	 * @param aSqlType
	 * @return
	 */
	private int changeFieldType(int aSqlType) {
		// CLOB is grouped with the binary types, and DECIMAL and NUMERIC become float whatever
		// their scale. Every unlisted java.sql.Types value, CHAR and VARCHAR included, gives
		// FIELDTYPE_STRING.
		int result = FieldInfo.FIELDTYPE_STRING;
		switch (aSqlType) {
			case Types.LONGVARBINARY:
			case Types.VARBINARY:
			case Types.BINARY:
			case Types.BLOB:
			case Types.CLOB:
			result = FieldInfo.FIELDTYPE_BINARY;
			break;
			case Types.DECIMAL:
			case Types.NUMERIC:
			case Types.FLOAT:
			case Types.REAL:
			case Types.DOUBLE:
			result = FieldInfo.FIELDTYPE_FLOAT;
			break;
			case Types.BIT:
			case Types.TINYINT:
			case Types.BIGINT:
			case Types.INTEGER:
			case Types.SMALLINT:
			result = FieldInfo.FIELDTYPE_INT;
			break;
			case Types.DATE:
			case Types.TIMESTAMP:
			result = FieldInfo.FIELDTYPE_DATE;
			break;
			case Types.TIME:
			result = FieldInfo.FIELDTYPE_TIME;
			break;
			//如果类型为BOOLEAN
			case Types.BOOLEAN:
			result = FieldInfo.FILEDTYPE_BOOLEAN;
			break;
			default:
			result = FieldInfo.FIELDTYPE_STRING;
			break;
		}
		return result;
	}

	/**
	 * 将JDBC表类型转化为内部定义的表类型
	 * @param aTableType
	 * @return
	 */
	private String changeTableType(String aTableType) {
		return aTableType;
	}

	/**
	 * 获取当前数据库类型
	 * @return
	 */
	private int getDatabaseType(){
		// For the first two forms it returns the raw type code, so values line up with the case
		// numbers in connect_old and connect_javadb. For the JDBC form the driver class name is
		// searched case-sensitively: oracle.jdbc.OracleDriver splits into an empty part and
		// .jdbc.OracleDriver, so the result is 1. No match gives 99.
		switch (connectType){
			case 0://old
				// A missing or non-numeric "type" defaults to 0, as in connect_old.
				try {
					return Integer.parseInt(connectParams.getProperty("type"));
				} catch (NumberFormatException e) {
					return 0;
				}
			case 1://software
				// jType must be numeric here; a NumberFormatException propagates to the caller.
				return Integer.parseInt(connectParams.getProperty("jType"));
			case 2://jdbc
				String driver = connectParams.getProperty("driver");
				if(driver.split("oracle").length > 1){
					return 1;
				}else if(driver.split("sybase").length > 1){
					return 2;
				}else if(driver.split("sqlServer").length > 1){
					return 3;
				}else if(driver.split("mysql").length > 1){
					return 6;
				}else{
					return 99;
				}
			default:
			return 0;
		}
	}
	
	public void setAutoCommit(boolean bValue) throws SQLException{
		// Does nothing when not connected, as do commit and rollback below.
		if (con != null)
			con.setAutoCommit(bValue);
	}
	
	public void commit() throws SQLException{
		if (con != null)
			con.commit();
	}

	public void rollback() throws SQLException {
		if (con != null)
			con.rollback();
	}

	public boolean isAutoCommit() throws SQLException{
		// Reports true when not connected.
		if (con != null)
			return con.getAutoCommit();
		else
			return true;
	}

	@Override
	public ConnectionInfo getConnectionInfo(){
		return this.connect;
	}
	
	@Override
	public Statement createStatment() throws SQLException {
		if (con == null)
			return null;
		// Returns a new Statement that this class does not track; the caller must close it.
		return con.createStatement();
	}

	public String[] getSchemas() throws SQLException {
		if (con == null)
			return null;

		//1. oracle 目前只处理其它模式(Schema)
		if(connectType == 1 && connectParams.getProperty("jType").equals("1")){
			//11.如果是登录为某一个模式则登录名称为模式名称
			String curSchema = connectParams.getProperty("jUser").toUpperCase();
			String schema = "";
			ArrayList list = new ArrayList();
			//12 获取jdbc原数据信息
			DatabaseMetaData meta = con.getMetaData();
			//13 从模式中获取所有的模式
			ResultSet rst = meta.getSchemas();
			while(rst.next()){
				schema = rst.getString("TABLE_SCHEM");
				//14 过滤当前登录模式下的模式
				if(!curSchema.equals(schema)){
					list.add(schema);
				}
			}
			rst.close();
			return (String[]) list.toArray(new String[] {});
		}else{
			return null;
		} 
	}

	public String getDriver() {
		return driver;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * 得到未完成查询的 DBDataset的连接数量
	 * @return
	 */
	public int fetchNotFinishRstCount(){
		int count = 0;
		// Counts datasets whose isFinishUse() is false, skipping null entries. An empty list gives
		// 0.
		if(rstList == null || rstList.size() <= 0){
			return count;
		}
		DNJDBCDataset rst = null;
		for(int i = 0 ; i < rstList.size() ; i ++){
			if(rstList.get(i)!=null){
				rst = (DNJDBCDataset)rstList.get(i);
			 if(!rst.isFinishUse()){
				 count ++;
			   }
			}
		}
		return count;
	}
	
	/**
	 * 得到各数据库基本信息 包括字段及参数名称
	 * @return
	 * @throws java.sql.SQLException
	 */
	public DatabaseInfo getDbDetailInfos(DatabaseInfo dbInfo, String[] tableNames, String[] procedureNames) throws SQLException {
		if (connectType == 1 && connectParams.getProperty("jType").equals("2")) {
			//如果是Sybase的特殊处理
			return getSybaseDetailInfo(dbInfo,tableNames, procedureNames);
		}else{
			return getOtherDbDetailInfo(dbInfo,tableNames, procedureNames);
		}
	}
	
	/**
	 * 执行存储过程的SQL语句
	 * @param sql SQL语句
	 * @param params 参数集合
	 * @return
	 */
	public String exeProcedure(String sql,List params) throws SQLException{
		try{
			//1 得到驱动
			int type = 0;
			try {
				// A missing or non-numeric jType leaves type at 0, so any connection form other
				// than JavaDb takes the non-Oracle path.
				type = Integer.parseInt(connectParams.getProperty("jType"));
			}
			catch (Exception e) {
			}
			//2 预处理存储过程
			callStmt = con.prepareCall(sql);
		int start = 1;
		// For type 1, parameter 1 is registered as a cursor output and caller values start at
		// index 2. Example: params 'a' and 5 bind a as a string at index 2 and 5 as a long at
		// index 3.
		if(type == 1){
			//oracle 设置输出参数的类型为游标
			callStmt.registerOutParameter(1,oracle.jdbc.OracleTypes.CURSOR);
			start = 2;
		}
		if (params != null && params.size() > 0){
			for(int i=0;i<params.size();i++){
				setData(i+start,callStmt,(String)params.get(i));
			}
		}
		ResultSet rs = null;
		try{
			if(type == 1){//oracle
				callStmt.execute();
				//oracle 处理输出参数的类型为游标
				rs = (ResultSet)callStmt.getObject(1);
			}else{
				rs=callStmt.executeQuery();
			}
			// Returns the first column of the first row, or "" when there are no rows. Errors
			// during execution go to the caller.
			if(!rs.next()){
				return "";
			}else {
				return rs.getString(1);
			}
		}
		finally{
			try{
				if(rs != null) rs.close();
			}catch(SQLException e){
			}
		}
		}finally{
			// Runs even when preparing or binding fails, so callStmt never stays open after the
			// call. Close errors are ignored.
			try{
				if(callStmt != null) callStmt.close();
			}catch(SQLException e){
			}
			callStmt = null;
		}
	}
	private void setData(int index,CallableStatement proc,String value) throws SQLException{
		// Blank or null values are bound as NULL of type NUMERIC.
		if (value == null || value.trim().length() == 0){
			proc.setNull(index, Types.NUMERIC);
			return;
		}
		// Uses a reference comparison, so only a value that is the same String object as the
		// literal "Null" is bound as VARCHAR NULL.
		if(value == "Null"){
			proc.setNull(index,Types.VARCHAR);
			return;
		}
		// Strips the first and last characters of the trimmed value, so 'abc' binds abc as a
		// string, and '' becomes empty and binds VARCHAR NULL.
		if (value.trim().startsWith("'")){
			value =value.trim().substring(1,value.trim().length()-1);
			if (value.trim().length() == 0){
				proc.setNull(index, Types.VARCHAR);
				return;
			}
			proc.setString(index,value);
		}else {
			// Unquoted values try long, then double, then string: 42 binds setLong(42), 3.5 binds
			// setDouble(3.5), and abc binds setString.
			try{
				long l = Long.parseLong(value);
				proc.setLong(index, l);
			}
			catch(Exception er){
				try{
					double d = Double.parseDouble(value);
					proc.setDouble(index,d);
				}
				catch(Exception ex){
					proc.setString(index,value);
				}
			}
		}
	}
	
	/**
	 * 得到HIVE信息
	 * @return
	 * @throws java.sql.SQLException
	 */
	private DatabaseInfo getHiveDbInfo() throws SQLException{
		if (con == null)
			return null;
		
		//1.创建容器实例
		DatabaseInfo info = new DatabaseInfo();
		
		//2.得到HIVE下所有的表基本信息
		ResultSet rs = this.execQuerySql("show tables");
		List tables = new ArrayList(); 
		try{
			while(rs.next()){
				TableInfo table = new TableInfo();
				table.setSchema("");
				table.setName(rs.getString(1));
				table.setType("TABLE");
				table.setRemark("");
				tables.add(table);
			}
		}catch(Exception ex){
		}
		rs.close();
		
		info.setTables((TableInfo[])tables.toArray(new TableInfo[0]));
		
		return info;
	}
	
	/**
	 * 获取指定表的字段结构
	 * @return
	 * @throws java.sql.SQLException
	 */
	private DatabaseInfo getHiveDbDetailInfo(DatabaseInfo dbInfo, String[] tableNames) throws SQLException{
		ResultSet colRst = null;
		if(dbInfo == null)
			return null;			
		//3.得到表字段信息
		if(dbInfo.getTables() != null && tableNames != null && tableNames.length > 0){
			for(int j =0; j < dbInfo.getTables().length; j++){
				StringBuffer name = new StringBuffer();
				// Hive tables carry no schema, so the bare name must equal an entry of tableNames.
				name.append(dbInfo.getTables()[j].getName());
				//3.1筛选出指定入参范围内的表名称
				for(int i=0; i<tableNames.length; i++){
					if(name.toString().equals(tableNames[i])){
						//3.2表的字段信息为空,从DB中获取字段信息
						TableInfo ti = dbInfo.getTables()[j];
						if(ti.getFields() == null || ti.getFields().length <= 0){
							try{
								List fields = new ArrayList();
								StringBuffer sql = new StringBuffer();
								// The desc output gives the column name in column 1 and its type
								// in column 2.
								sql.append("desc ").append(name);
								colRst = this.execQuerySql(sql.toString());
								while(colRst.next()){
									String fieldName = colRst.getString(1);
									if(StringUtils.isNotBlank(fieldName)){
										fieldName = fieldName.trim();
										//去掉有#以及非法字段
										if(fieldName.indexOf("#")<0){
											FieldInfo field = new FieldInfo();
											// Size, scale and precision are fixed values, since
											// desc gives only name and type here.
											field.setDefinedSize(100);
											field.setDisplayName(fieldName);
											field.setFieldName(DBUtil.change2VarName(fieldName));
											field.setNumericScale(2);
											field.setPrecision(1);
											field.setType(this.changeFieldType_Hive(colRst.getString(2)));
											fields.add(field);
										}
									}
								}
								colRst.close();
								colRst = null;
								ti.setFields(((FieldInfo[]) fields.toArray((FieldInfo[])Array.newInstance(FieldInfo.class,0))));
							}catch(Exception ex){
								// On failure the ResultSet is closed and the table keeps no
								// fields, so a later call tries again.
								if(colRst != null){
									colRst.close();
								}
							}
						}
						break;
					}
				}
			}
		}
		return dbInfo;
	}
	
	/**
	 *根据hive的字段类型转换成接口层规定的类型
	 * @param aType
	 * @return
	 */
	private int changeFieldType_Hive(String aType){
		// Blank or unlisted types give 1. timestamp is grouped with the integer types under 2, the
		// float types give 3, date 4, boolean 7 and binary 99.
		if(StringUtils.isBlank(aType)){
			return 1;
		}
		if(aType.equalsIgnoreCase("int") || aType.equalsIgnoreCase("tinyint") ||
		   aType.equalsIgnoreCase("smallint") || aType.equalsIgnoreCase("bigint") ||
		   aType.equalsIgnoreCase("timestamp")){
			return 2;
		}else if(aType.equalsIgnoreCase("float") ||
				 aType.equalsIgnoreCase("double") || aType.equalsIgnoreCase("decimal")){
			return 3;
		}else if(aType.equalsIgnoreCase("boolean")){
			return 7;
		}else if(aType.equalsIgnoreCase("date")){
			return 4;
		}else if(aType.equalsIgnoreCase("binary")){
			return 99;
		}else{
			return 1;
		}
	}
}
