/*
 * Holds the settings for a database connection chosen by an integer type code. Each setting lives
 * in a field and is also mirrored into a Properties object that every setter updates along with
 * the field. Callers either use the setters or hand a whole Properties to putParams, which adopts
 * it and reloads every field from it. fetchParams returns that same object, so the settings can be
 * stored and restored. getDriver, getUrl, getUser and getPassword read the Properties, while
 * getDbType, equals, hashCode and toString read the fields.
 */
package com.valrerio.db;

import java.util.Properties;

import org.apache.commons.lang.StringUtils;

public class JavaDbConnectionInfo extends ConnectionInfo {

	private static final long serialVersionUID = -2108731130040508192L;

	public static final int CONNECT_TYPE_JAVADB = 1;

	/**
	 * Default for queryReuseType; the same -1 value also seeds queryPerConnect and convertType.
	 */
	public final static int USE_CONFIG = -1;

	/**
	 * String settings start empty, so the constructor can seed params with them and equals and
	 * toString see non-null values until a setter or putParams replaces them.
	 */
	private String jConnectionString = "";

	private String jDatabase = "";

	private String jPassword = "";

	private String jServer = "";

	//database type
	private int jType = 0;

	private String jUser = "";

	/**
	 * Mirror of the settings keyed by field name. After putParams it is the caller's own object,
	 * not a copy, so later setter calls write into it.
	 */
	private Properties params;

	private int queryPerConnect = -1;

	private int queryReuseType = USE_CONFIG;

	private int convertType = -1;

	private String charset1 = "";

	private String charset2 = "";

	/**
	 * Values 0 to 5 used for jType; getJTypeByKnowledgeType returns them, and getDriver, getUrl
	 * and getDbType switch on them.
	 */
	public final static int ODBC = 0;

	public final static int ORACLE = 1;

	public final static int SYBASE = 2;

	public final static int SQLSERVER = 3;

	public final static int DB2 = 4;

	public final static int MYSQL = 5;

	private String schemas = "";

	public String getJDatabase() {
		return jDatabase;
	}

	public String getJUser() {
		return jUser;
	}

	public String getJPassword() {
		return jPassword;
	}

	public int getJType() {
		return jType;
	}

	public String getJConnectionString() {
		return jConnectionString;
	}

	/**
	 * The field is assigned before the mirror, so a null argument is stored and then makes
	 * Properties.setProperty throw NullPointerException, because Properties rejects null values.
	 */
	public void setJServer(String string) {
		jServer = string;
		params.setProperty("jServer", string);
	}

	public void setJDatabase(String string) {
		jDatabase = string;
		params.setProperty("jDatabase", string);
	}

	public void setJUser(String string) {
		jUser = string;
		params.setProperty("jUser", string);
	}

	public void setJPassword(String string) {
		jPassword = string;
		params.setProperty("jPassword", string);
	}

	public void setJType(int i) {
		jType = i;
		params.setProperty("jType", Integer.toString(jType));
	}

	public void setJConnectionString(String string) {
		jConnectionString = string;
		params.setProperty("jConnectionString", string);
	}

	public JavaDbConnectionInfo() {
		setConnectType(4);
		// params must exist before any setProperty call, and every setter relies on it being
		// non-null.
		params = new Properties();
		params.setProperty("jType", Integer.toString(jType));

		// jPassword is not seeded, so getPassword returns null until setJPassword or putParams
		// supplies the key, while getJPassword returns the empty string.
		params.setProperty("jConnectionString", jConnectionString);
		params.setProperty("jDatabase", jDatabase);
		params.setProperty("jServer", jServer);
		params.setProperty("jUser", jUser);

		params.setProperty("queryPerConnect", Integer.toString(queryPerConnect));
		params.setProperty("queryReuseType", Integer.toString(queryReuseType));
		params.setProperty("convertType", Integer.toString(convertType));
		params.setProperty("charset1", charset1);
		params.setProperty("charset2", charset2);
		params.setProperty("schemas", schemas);

		
	}

	/**
	 * @param queryPerConnect
	 *            The queryPerConnect to set.
	 */
	public void setQueryPerConnect(int queryPerConnect) {
		this.queryPerConnect = queryPerConnect;
		// Stored as decimal text, which putParams reads back with Integer.parseInt.
		params.setProperty("queryPerConnect", Integer.toString(this.queryPerConnect));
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
	 * @param queryReuseType
	 *            The queryReuseType to set.
	 */
	public void setQueryReuseType(int queryReuseType) {
		this.queryReuseType = queryReuseType;
		params.setProperty("queryReuseType", Integer.toString(this.queryReuseType));
	}
	
	/**
	 * @param schemas The schemas to set.
	 */
	public void setSchemas(String schemas) {
		this.schemas = schemas;
		params.setProperty("schemas", this.schemas);
	}

	/**
	 * @return Returns the jServer.
	 */
	public String getJServer() {
		return jServer;
	}

	/**
	 * @return Returns the queryPerConnect.
	 */
	public int getQueryPerConnect() {
		return queryPerConnect;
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

	/**
	 * @return Returns the queryReuseType.
	 */
	public int getQueryReuseType() {
		return queryReuseType;
	}

	/**
	 * @return Returns the schemas.
	 */
	public String getSchemas() {
		return schemas;
	}

	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		// Classes are compared by name, so a subclass instance never equals this one.
		if (!o.getClass().getName().equals(getClass().getName())) {
			return false;
		}
		JavaDbConnectionInfo con = (JavaDbConnectionInfo) o;
		// Compares exactly the twelve settings that hashCode hashes, so equal objects hash alike.
		// The name, the inherited limits and the params object itself are not compared.
		if (con.getJType() == this.getJType() && con.getJConnectionString().equals(this.getJConnectionString())
				&& con.getJServer().equals(this.getJServer()) && con.getJDatabase().equals(this.getJDatabase())
				&& con.getJUser().equals(this.getJUser()) && con.getJPassword().equals(this.getJPassword())
				&& con.getQueryPerConnect() == this.getQueryPerConnect() && con.getQueryReuseType() == this.getQueryReuseType()
				&& con.getConvertType() == this.getConvertType() && con.getCharset1().equals(this.getCharset1())
				&& con.getCharset2().equals(this.getCharset2())&& con.getSchemas().equals(this.getSchemas())) {
			return true;
		}
		return false;
	}

	public int hashCode() {
		// Objects.hash over the same fields equals compares; it accepts null elements.
		return java.util.Objects.hash(getJType(), getJConnectionString(), getJServer(), getJDatabase(), getJUser(),
				getJPassword(), getQueryPerConnect(), getQueryReuseType(), getConvertType(), getCharset1(),
				getCharset2(), getSchemas());
	}

	/**
	 * Blank string settings are left out, the password is always shown as six asterisks whatever
	 * its value, and numeric settings always appear. Each entry starts with a newline, so the
	 * result begins with one.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		if (StringUtils.isNotBlank(jConnectionString)) {
			sb.append("\njConnectionString=").append(jConnectionString);
		}
		if (StringUtils.isNotBlank(jServer)) {
			sb.append("\njServer=").append(jServer);
		}
		if (StringUtils.isNotBlank(jDatabase)) {
			sb.append("\njDatabase=").append(jDatabase);
		}
		if (StringUtils.isNotBlank(jUser)) {
			sb.append("\njUser=").append(jUser);
		}
		sb.append("\njPassword=").append("******");
		sb.append("\njType=").append(jType);
		sb.append("\nqueryPerConnect=").append(queryPerConnect);
		sb.append("\nqueryReuseType=").append(queryReuseType);
		sb.append("\nconvertType=").append(convertType);
		if (StringUtils.isNotBlank(charset1)) {
			sb.append("\ncharset1=").append(charset1);
		}
		if (StringUtils.isNotBlank(charset2)) {
			sb.append("\ncharset2=").append(charset2);
		}
		if (StringUtils.isNotBlank(schemas)) {
			sb.append("\nschemas=").append(schemas);
		}
		return sb.toString();
	}

	/**
	 * Returns the live object, so changes made through it change what getUrl, getDriver, getUser
	 * and getPassword report.
	 */
	public Properties fetchParams() {
		return params;
	}

	public void putParams(Properties params) {
		this.params = params;
		buildDBPoolConfig(params);
		try {
			// An absent key keeps the current value through the default argument. A non-numeric
			// value throws inside the try and is ignored, leaving the field unchanged, while
			// getUrl and getDriver parse the same text, fail and fall back to type 0, so they can
			// then disagree with getDbType.
			jType = Integer.parseInt(params.getProperty("jType", Integer.toString(jType)));
		} catch (Exception ex) {
		}
		// Each string setting takes the key's value, or keeps its current value when the key is
		// absent.
		jConnectionString = params.getProperty("jConnectionString", jConnectionString);
		jDatabase = params.getProperty("jDatabase", jDatabase);
		jPassword = params.getProperty("jPassword", jPassword);
		jServer = params.getProperty("jServer", jServer);
		jUser = params.getProperty("jUser", jUser);
		// The inherited queryStateSQL and name are refreshed the same way.
		putQueryStateSQL(params.getProperty("queryStateSQL", fetchQueryStateSQL()));
		setName(params.getProperty("name", getName()));

		try {
			queryPerConnect = Integer.parseInt(params.getProperty("queryPerConnect", Integer.toString(queryPerConnect)));
		} catch (Exception ex) {
		}
		try {
			queryReuseType = Integer.parseInt(params.getProperty("queryReuseType", Integer.toString(queryReuseType)));
		} catch (Exception ex) {
		}
		try {
			convertType = Integer.parseInt(params.getProperty("convertType", Integer.toString(convertType)));
		} catch (Exception ex) {
		}
		charset1 = params.getProperty("charset1", charset1);
		charset2 = params.getProperty("charset2", charset2);
		schemas = params.getProperty("schemas", schemas);
		// Parsed without a catch: absent keys default to 60 and 10000, but a non-numeric value
		// throws NumberFormatException out of putParams after the earlier fields were already
		// replaced. The overriding setters write both values back, so params holds both keys
		// afterward.
		setMaxExecTime(Integer.parseInt(params.getProperty("maxExecTime", "60")));
		setMaxRowCount(Integer.parseInt(params.getProperty("maxRowCount", "10000")));
	}

	public void showConfig() {
	}

	public Class connectorClass() {
		return DNJDBCConnector.class;
	}

	/**
	 * Returns 0 whatever jType holds.
	 */
	public int fetchConnectionType() {
		return 0;
	}

	// maps a knowledge type code to the matching jType constant
	public static int getJTypeByKnowledgeType(int knowledgeType) {
		// For example, code 1 gives 2, code 2 gives 1 and code 6 gives 5. Code 5, zero, negatives
		// and any other code give ODBC (0), so the result is always one of the constants 0 to 5.
		switch (knowledgeType) {
			case 1:
				return SYBASE;
			case 2:
				return ORACLE;
			case 3:
				return DB2;
			case 4:
				return SQLSERVER;
			case 6:
				return MYSQL;
			default:
				return ODBC;
		}
	}

	public void setMaxExecTime(int i) {
		// The override keeps params in step with the inherited limit, so fetchParams carries it; i
		// + "" writes the decimal text that putParams parses.
		super.setMaxExecTime(i);
		params.setProperty("maxExecTime", i + "");
	}

	public void setMaxRowCount(int i) {
		super.setMaxRowCount(i);
		params.setProperty("maxRowCount", i + "");
	}

	public String getDbType() {
		// Switches on the field rather than params; ODBC (0) and unknown codes get the same name
		// as type 5.
		switch (jType) {
			case ORACLE:
				return "oracle";
			case SYBASE:
				return "sybase";
			case SQLSERVER:
				return "sqlserver";
			case DB2:
				return "db2";
			case MYSQL:
				return "mysql";
			default:
				return "mysql";
		}
	}

	public String getDriver() {
		// Reads jType from params rather than the field. A missing or non-numeric value makes
		// parseInt throw, which leaves type at ODBC (0); negative codes and codes above 5 get the
		// type-5 driver.
		int type = ODBC;
		try {
			type = Integer.parseInt(params.getProperty("jType"));
		} catch (Exception ex) {
		}
		switch (type) {
			case ODBC:
				return "sun.jdbc.odbc.JdbcOdbcDriver";
			case ORACLE:
				return "oracle.jdbc.driver.OracleDriver";
			case SYBASE:
				return "com.sybase.jdbc2.jdbc.SybDriver";
			case SQLSERVER:
				return "com.microsoft.sqlserver.jdbc.SQLServerDriver";
			case DB2:
				return "com.ibm.db2.jcc.DB2Driver";
			case MYSQL:
				return "com.mysql.jdbc.Driver";
			default:
				return "com.mysql.jdbc.Driver";
		}
	}
	/**
	 * Each URL builder appends raw params values. A key absent from an adopted Properties appends
	 * the text "null", because StringBuilder.append renders a null String that way. For example,
	 * jConnectionString "sales" gives "jdbc:odbc:sales".
	 */
	private String getOdbcUrl(){
		StringBuilder sb=new StringBuilder("jdbc:odbc:");
		sb.append(params.getProperty("jConnectionString"));
		return sb.toString();
	}
	private String getOracleUrl(){
		StringBuilder sb=new StringBuilder("jdbc:oracle:thin:@");
		sb.append(params.getProperty("jServer")).append(":");
		sb.append(params.getProperty("jDatabase"));
		return sb.toString();
	}
	private String getSybaseUrl(){
		StringBuilder sb=new StringBuilder("jdbc:sybase:Tds:");
		sb.append(params.getProperty("jServer")).append("/");
		sb.append(params.getProperty("jDatabase"));
		return sb.toString();
	}
	/**
	 * Server and database are joined with a DatabaseName option instead of a slash, and a fixed
	 * cursor option follows.
	 */
	private String getMSSQLUrl(){
		StringBuilder sb=new StringBuilder("jdbc:sqlserver://");
		sb.append(params.getProperty("jServer")).append(";DatabaseName=");
		sb.append(params.getProperty("jDatabase")).append(";SelectMethod=Cursor");
		return sb.toString();
	}
	private String getDB2Url(){
		StringBuilder sb=new StringBuilder("jdbc:db2://");
		sb.append(params.getProperty("jServer")).append("/");
		sb.append(params.getProperty("jDatabase"));
		return sb.toString();
	}
	private String getMysqlUrl(){
		StringBuilder sb=new StringBuilder("jdbc:mysql://");
		sb.append(params.getProperty("jServer")).append("/");
		sb.append(params.getProperty("jDatabase"));
		return sb.toString();
	}

	public String getUrl() {
		// Parses the type exactly as getDriver does, so for one params state the URL matches the
		// driver class chosen. Unknown codes build the type-5 URL.
		int type = ODBC;
		try {
			type = Integer.parseInt(params.getProperty("jType"));
		} catch (Exception ex) {
		}
		switch (type) {
			case ODBC:
				return getOdbcUrl();
			case ORACLE:
				return getOracleUrl();
			case SYBASE:
				return getSybaseUrl();
			case SQLSERVER:
				return getMSSQLUrl();
			case DB2:
				return getDB2Url();
			case MYSQL:
				return getMysqlUrl();
			default:
				return getMysqlUrl();
		}
	}

	public String getUser() {
		return params.getProperty("jUser");
	}

	public String getPassword() {
		return params.getProperty("jPassword");
	}

}
