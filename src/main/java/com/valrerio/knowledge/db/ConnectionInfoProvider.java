/*
 * Builds and caches JdbcConnectionInfo descriptions of the knowledge databases, with one
 * description per cache key. Callers come in through getKnowledgeJdbcInstance or getJdbcInstance.
 * These derive a key from the database type and name and return the cached entry if there is one.
 * Otherwise they dispatch on the type code to a builder, which starts from getBaseJdbcInstance's
 * shared user, pool and charset settings and adds a driver, a URL and usually a liveness query.
 * getHSQLDBKnowledgeJdbcInstance fills the same cache directly for type 0. Every lookup and insert
 * in the cache happens inside a synchronized instance method of the singleton.
 */
package com.valrerio.knowledge.db;

import com.valrerio.db.JdbcConnectionInfo;
import com.valrerio.db.config.DBPoolConfig;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.config.Config;
import com.valrerio.knowledge.sql.KnowledgeUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Silences the warnings that come from using connectionInfoMap as an untyped Map.
 */
@SuppressWarnings("unchecked")
public class ConnectionInfoProvider {

	/**
	 * Appended to every embedded HSQLDB URL: the DDL declares VARCHAR and BINARY without a length,
	 * which HSQLDB 2 accepts only with size enforcement off.
	 */
	public static final String HSQLDB_URL_PROPERTIES = ";sql.enforce_size=false";

	/**
	 * Cache keyed by getJdbcKey strings such as "0_" plus a volume name. Its values are handed out
	 * as shared objects, so a change made by one caller is seen by every later caller with the
	 * same key.
	 */
	private Map connectionInfoMap = null;

	private static ConnectionInfoProvider instance = null;

	/**
	 * Creates the singleton on the first call; the class-level lock keeps two threads from each
	 * building one.
	 */
	public static synchronized ConnectionInfoProvider getInstance() {
		if (instance == null) {
			instance = new ConnectionInfoProvider();
		}
		return instance;
	}

	/**
	 * Runs a finished URL through KnowledgeUtil.local2DB with the configured charset pair and
	 * conversion type, the same settings getBaseJdbcInstance stores on each instance; URLs taken
	 * from Config.JDBC_URL skip this step.
	 */
	private static String getKnowledgeURL(String s) {
		return KnowledgeUtil.local2DB(s, Config.KNOWLEDGE_DB_CHARSET_1,
				Config.KNOWLEDGE_DB_CHARSET_2, Config.KNOWLEDGE_DB_CHARSET_TYPE);
	}

	/**
	 * Copies pool limits into Properties: min, max and wait become minIdle, maxIdle and maxWait,
	 * and three more are read from fetchProp by name. Appending "" turns each value into a String,
	 * so a null from fetchProp is stored as the text "null". Does nothing if either argument is
	 * null.
	 */
	private static void setKnowledgePoolProperty(Properties p, DBPoolConfig config) {
		if (p == null || config == null) {
			return;
		}
		p.setProperty("minIdle", config.getMin() + "");
		p.setProperty("maxIdle", config.getMax() + "");
		p.setProperty("maxWait", config.getWait() + "");
		p.setProperty("maxActive", config
				.fetchProp("maxActive")
				+ "");
		p.setProperty("timeBetweenEvictionRunsMillis", config
				.fetchProp("timeBetweenEvictionRunsMillis")
				+ "");
		p.setProperty("minEvictableIdleTimeMillis", config
				.fetchProp("minEvictableIdleTimeMillis")
				+ "");
	}

	/**
	 * Only type 0 keeps the caller's name in the key, folding null, blank and either system-volume
	 * spelling (case-insensitive) into Const.SYSTEM_VOLUME. Every other type keys on the
	 * configured SID, so each such type has one cache entry whatever name is passed. Example: (0,
	 * "  ") gives "0_"+SYSTEM_VOLUME and (3, "sales") gives "3_"+SID.
	 */
	private String getJdbcKey(int dbType, String dbName) {
		String sKey = dbName;
		if (dbType == 0) {
			if (sKey == null || sKey.trim().length() <= 0
					|| sKey.equalsIgnoreCase(Const.SYSTEM_VOLUME_DISPLAY)
					|| sKey.equalsIgnoreCase(Const.SYSTEM_VOLUME)) {
				sKey = Const.SYSTEM_VOLUME;
			}
		} else {
			sKey = Config.KNOWLEDGE_DB_SID;
		}
		sKey = dbType + "_" + sKey;
		return sKey;
	}

	/**
	 * Same normalisation as getJdbcKey without the type prefix. Keep the two rules identical so
	 * the name stored on an instance agrees with the key it is cached under.
	 */
	private String getDBName(int dbType, String dbName) {
		String sDBName = dbName;
		if (dbType == 0) {
			if (sDBName == null || sDBName.trim().length() <= 0
					|| sDBName.equalsIgnoreCase(Const.SYSTEM_VOLUME_DISPLAY)
					|| sDBName.equalsIgnoreCase(Const.SYSTEM_VOLUME)) {
				sDBName = Const.SYSTEM_VOLUME;
			}
		} else {
			sDBName = Config.KNOWLEDGE_DB_SID;
		}
		return sDBName;
	}

	/**
	 * Builds the type-0 instance inline from the knowledge user, password and the file from
	 * KnowledgeUtil.getRealDBFile. It stores the result under the same key getJdbcInstance uses,
	 * so each of the two methods returns the other's cached entry for type 0.
	 */
	public synchronized JdbcConnectionInfo getHSQLDBKnowledgeJdbcInstance(String dbName) {
		String sKey = getJdbcKey(0, dbName);
		String sDBName = getDBName(0, dbName);
		JdbcConnectionInfo jdbcInstance = (JdbcConnectionInfo) connectionInfoMap
				.get(sKey);
		if (jdbcInstance == null) {
			jdbcInstance = new JdbcConnectionInfo();
			jdbcInstance.setName(sDBName);
			jdbcInstance.setUser(Config.KNOWLEDGE_DB_USER);
			jdbcInstance.setPassword(Config.KNOWLEDGE_DB_PASSWORD);
			jdbcInstance.setDriver("org.hsqldb.jdbcDriver");
			jdbcInstance.setUrl("jdbc:hsqldb:file:"
					+ KnowledgeUtil.getRealDBFile(sDBName) + HSQLDB_URL_PROPERTIES);
			jdbcInstance.setDatabaseType(0);
			// The condition 2=1 is never true, so the query returns no rows; it only checks that
			// the connection can run a statement.
			jdbcInstance.putQueryStateSQL("SELECT * FROM INFORMATION_SCHEMA.SYSTEM_USERS WHERE USER='SA' AND 2=1");
			jdbcInstance.setDbPoolConfig(Config.KNOWLEDGE_DB_POOL);
		}
		// Also runs on a cache hit, where it puts back the same object.
		connectionInfoMap.put(sKey, jdbcInstance);
		return jdbcInstance;
	}

	public synchronized JdbcConnectionInfo getKnowledgeJdbcInstance(int dbType,
			String _DBName) {
		// Resolves the database file from the normalised name before delegating; getJdbcInstance
		// reads that path only for types that fall to its default branch.
		return getJdbcInstance(dbType, _DBName, KnowledgeUtil.getRealDBFile(getDBName(dbType, _DBName)), 
		Config.KNOWLEDGE_DB_USER, Config.KNOWLEDGE_DB_PASSWORD);
	}

	/**
	 * Builds a fresh, uncached instance carrying the shared settings, without a driver or URL,
	 * which callers set afterwards. The name is normalised by getDBName, so for any type other
	 * than 0 it is the SID.
	 */
	public JdbcConnectionInfo getBaseJdbcInstance(int dbType, String dbName,
			String user, String password) {
		String sDBName = getDBName(dbType, dbName);
		JdbcConnectionInfo jdbcInstance = new JdbcConnectionInfo();
		jdbcInstance.setUser(user);
		jdbcInstance.setPassword(password);
		jdbcInstance.setDatabaseType(dbType);
		jdbcInstance.setName(sDBName);
		jdbcInstance.setDbPoolConfig(Config.KNOWLEDGE_DB_POOL);
		jdbcInstance.setConvertType(Config.KNOWLEDGE_DB_CHARSET_TYPE);
		jdbcInstance.setCharset1(Config.KNOWLEDGE_DB_CHARSET_1);
		jdbcInstance.setCharset2(Config.KNOWLEDGE_DB_CHARSET_2);
		return jdbcInstance;
	}

	public JdbcConnectionInfo getHsqlJdbcInstance(String dbName, String path,
			String user, String password) {
		JdbcConnectionInfo jdbcInstance = getBaseJdbcInstance(
				0, dbName, user, password);
		// Overrides the normalised name with the raw dbName, so a null or display-name argument is
		// stored as given rather than as Const.SYSTEM_VOLUME.
		jdbcInstance.setName(dbName);
		jdbcInstance.setUser(user);
		jdbcInstance.setPassword(password);
		jdbcInstance.setDriver("org.hsqldb.jdbcDriver");
		// When Config.JDBC_FLAG is set, every builder uses Config.JDBC_URL as is and ignores the
		// host, port and name.
		if (Config.JDBC_FLAG) {
			jdbcInstance.setUrl(Config.JDBC_URL);
		} else {
			jdbcInstance.setUrl("jdbc:hsqldb:file:" + path + HSQLDB_URL_PROPERTIES);
		}
		// Same empty-result probe as the type-0 cache path, but filtered on the caller's user.
		jdbcInstance.putQueryStateSQL("SELECT * FROM INFORMATION_SCHEMA.SYSTEM_USERS WHERE USER='"
				+ user + "' AND 2=1");
		return jdbcInstance;
	}

	public JdbcConnectionInfo getSybaseJdbcInstance(String dbName,
			String user, String password) {
		String sDBName = getDBName(1, dbName);
		JdbcConnectionInfo jdbcInstance = getBaseJdbcInstance(
				1, dbName, user, password);
		jdbcInstance.setDriver("com.sybase.jdbc2.jdbc.SybDriver");
		if (Config.JDBC_FLAG) {
			jdbcInstance.setUrl(Config.JDBC_URL);
		} else {
			StringBuffer sb = new StringBuffer();
			sb.append("jdbc:sybase:Tds:").append(Config.KNOWLEDGE_DB_IP).append(
					":");
			sb.append(Config.KNOWLEDGE_DB_PORT).append("/").append(sDBName);
			jdbcInstance.setUrl(getKnowledgeURL(sb.toString()));
		}
		jdbcInstance.fetchParams().put("JCONNECT_VERSION", "6");
		jdbcInstance.putQueryStateSQL("SELECT 1");
		return jdbcInstance;
	}

	public JdbcConnectionInfo getOracleJdbcInstance(String dbName,
			String user, String password) {
		// Reads the SID directly rather than through getDBName; for type 2 both give the same
		// value.
		String sDBName = Config.KNOWLEDGE_DB_SID;
		JdbcConnectionInfo jdbcInstance = getBaseJdbcInstance(
				2, dbName, user, password);
		jdbcInstance.setDriver("oracle.jdbc.driver.OracleDriver");
		if (Config.JDBC_FLAG) {
			jdbcInstance.setUrl(Config.JDBC_URL);
		} else {
			StringBuffer sb = new StringBuffer();
			sb.append("jdbc:oracle:thin:@").append(Config.KNOWLEDGE_DB_IP)
					.append(":");
			// Host, port and SID are separated by colons here: host db1, port 4000 and SID K give
			// jdbc:oracle:thin:@db1:4000:K.
			sb.append(Config.KNOWLEDGE_DB_PORT).append(":").append(sDBName);
			jdbcInstance.setUrl(getKnowledgeURL(sb.toString()));
		}
		jdbcInstance.putQueryStateSQL("SELECT 1  FROM DUAL");
		return jdbcInstance;
	}

	public JdbcConnectionInfo getDB2JdbcInstance(String dbName, String user,
			String password) {
		String sDBName = getDBName(3, dbName);
		JdbcConnectionInfo jdbcInstance = getBaseJdbcInstance(
				3, dbName, user, password);
		jdbcInstance.setDriver("com.ibm.db2.jcc.DB2Driver");
		if (Config.JDBC_FLAG) {
			jdbcInstance.setUrl(Config.JDBC_URL);
		} else {
			StringBuffer sb = new StringBuffer();
			sb.append("jdbc:db2://").append(Config.KNOWLEDGE_DB_IP).append(":");
			sb.append(Config.KNOWLEDGE_DB_PORT).append("/").append(sDBName);
			jdbcInstance.setUrl(getKnowledgeURL(sb.toString()));
		}
		// Types 3 and 5 are the only builders that register no liveness query.
		return jdbcInstance;
	}

	public JdbcConnectionInfo getMSSqlJdbcInstance(String dbName,
			String user, String password) {
		String sDBName = getDBName(4, dbName);
		JdbcConnectionInfo jdbcInstance = getBaseJdbcInstance(
				4, dbName, user, password);
		jdbcInstance.setDriver("com.microsoft.sqlserver.jdbc.SQLServerDriver");
		if (Config.JDBC_FLAG) {
			jdbcInstance.setUrl(Config.JDBC_URL);
		} else {
			StringBuffer sb = new StringBuffer();
			sb.append("jdbc:sqlserver://").append(Config.KNOWLEDGE_DB_IP)
					.append(":");
			sb.append(Config.KNOWLEDGE_DB_PORT).append(";DatabaseName=")
					.append(sDBName);
			sb.append(";SelectMethod=Cursor");
			jdbcInstance.setUrl(getKnowledgeURL(sb.toString()));
		}
		jdbcInstance.putQueryStateSQL("SELECT 1");
		return jdbcInstance;
	}

	public JdbcConnectionInfo getInformixJdbcInstance(String dbName,
			String user, String password) {
		String sDBName = getDBName(5, dbName);
		JdbcConnectionInfo jdbcInstance = getBaseJdbcInstance(
				5, dbName, user, password);
		jdbcInstance.setDriver("com.informix.jdbc.IfxDriver");
		if (Config.JDBC_FLAG) {
			jdbcInstance.setUrl(Config.JDBC_URL);
		} else {
			StringBuffer sb = new StringBuffer();
			sb.append("jdbc:informix-sqli://").append(Config.KNOWLEDGE_DB_IP)
					.append(":");
			// User and password come from the instance that getBaseJdbcInstance just filled, so
			// they equal the arguments and appear inside the URL text.
			sb.append(Config.KNOWLEDGE_DB_PORT).append("/").append(sDBName)
					.append(":INFORMIXSERVER=myserver;").append("user=").append(
							jdbcInstance.getUser()).append(";password=").append(
							jdbcInstance.getPassword());
			jdbcInstance.setUrl(getKnowledgeURL(sb.toString()));
		}
		return jdbcInstance;
	}

	public JdbcConnectionInfo getMysqlJdbcInstance(String dbName, String user,
			String password) {
		JdbcConnectionInfo jdbcInstance = getBaseJdbcInstance(
				6, dbName, user, password);
		StringBuffer sb = new StringBuffer();
		jdbcInstance.setDriver("com.mysql.jdbc.Driver");
		if (Config.JDBC_FLAG) {
			jdbcInstance.setUrl(Config.JDBC_URL);
		} else {
			sb.append("jdbc:mysql://").append(Config.KNOWLEDGE_DB_IP).append(
					":");
			// The database part is always the configured SID; the dbName argument reaches only the
			// stored name, through getBaseJdbcInstance.
			sb.append(Config.KNOWLEDGE_DB_PORT).append("/").append(
					Config.KNOWLEDGE_DB_SID);
			sb.append("?");
			// Credentials and options are passed as query parameters joined by &; the last one has
			// no trailing &.
			sb.append("user=").append(user).append("&");
			sb.append("password=").append(password).append("&");
			sb.append("useUnicode=true").append("&");
			sb.append("characterEncoding=gb2312").append("&");
			sb.append("autoReconnect=true").append("&");
			sb.append("failOverReadOnly=false");
			jdbcInstance.setUrl(getKnowledgeURL(sb.toString()));
		}
		jdbcInstance.putQueryStateSQL("SELECT 1");
		return jdbcInstance;
	}

	/**
	 * Checks the cache first and builds only on a miss, so later calls that share a key get the
	 * first instance even with a different user, password or path. Example: (1, "a", ..., "u1",
	 * ...) and then (1, "b", ..., "u2", ...) both key on "1_"+SID, and the second call returns the
	 * "u1" instance.
	 */
	public synchronized JdbcConnectionInfo getJdbcInstance(int dbType,
			String dbName, String path, String user, String password) {
		String sKey = this.getJdbcKey(dbType, dbName);
		JdbcConnectionInfo jdbcInstance = (JdbcConnectionInfo) connectionInfoMap
				.get(sKey);
		if (jdbcInstance == null) {
			switch (dbType) {
			case 1: {
				jdbcInstance = this.getSybaseJdbcInstance( dbName, user, password);
				break;
			}
			case 2: {
				jdbcInstance = this.getOracleJdbcInstance( dbName, user, password);
				break;
			}
			case 3: {
				jdbcInstance = this.getDB2JdbcInstance( dbName, user, password);
				break;
			}
			case 4: {
				jdbcInstance = this.getMSSqlJdbcInstance( dbName, user, password);
				break;
			}
			case 5: {
				jdbcInstance = this.getInformixJdbcInstance( dbName, user,
						password);
				break;
			}
			case 6: {
				jdbcInstance = this.getMysqlJdbcInstance( dbName, user, password);
				break;
			}
			// Type 0 and any code outside 1 to 6, negatives included, land here and get a
			// file-based instance at path.
			default: {
				jdbcInstance = this.getHsqlJdbcInstance(dbName, path, user, password);
				break;
			}
			}
			connectionInfoMap.put(sKey, jdbcInstance);
		}
		return jdbcInstance;
	}

	/**
	 * Private, so instances come only from getInstance; the cache exists from construction on.
	 */
	private ConnectionInfoProvider() {
		connectionInfoMap = new HashMap();
	}

}
