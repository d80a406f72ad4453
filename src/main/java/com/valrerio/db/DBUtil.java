/*
 * Static helpers for connection settings. They derive the convertType, charset1 and charset2
 * properties for a connection, and local2DB and db2Local interpret those values through Const's
 * DATABASE_CHARSET_TRANSFORM_* modes. Other helpers guess a database type from a ConnectionInfo,
 * map between two type numberings and turn names into identifiers.
 */
package com.valrerio.db;

import com.valrerio.db.config.Config;

import java.util.Properties;

public class DBUtil {
	/**
	 * OLEDB
	 */
	public static final int DB_TYPE_OLEDB = 0;

	/**
	 * Oracle
	 */
	public static final int DB_TYPE_ORACLE = 1;

	/**
	 * Sybase
	 */
	public static final int DB_TYPE_SYBASE = 2;

	/**
	 * SqlServer
	 */
	public static final int DB_TYPE_MSSQL = 3;

	/**
	 * DB2
	 */
	public static final int DB_TYPE_DB2 = 4;

	/**
	 * 获取新生成的数据库的属性信息
	 */
	public static Properties getConnectionProperties(ConnectionInfo info) {
		Properties prop = new Properties();
		// -1 marks a missing value: a missing or non-numeric convertType makes parseInt throw, and
		// the empty catch keeps -1.
		int convertType = -1;
		int jType = -1;
		String charset1 = "";
		String charset2 = "";

		Properties p = info.fetchParams();
		try {
			convertType = Integer.parseInt(p.getProperty("convertType"));
		} catch (Exception ex1) {
		}
		if (info instanceof JavaDbConnectionInfo) {
			try {
				// 提取jType值
				jType = Integer.parseInt(p.getProperty("jType"));
				// Reached only when jType parses, so a missing jType is never copied. jType then
				// stays -1, and the switch falls to the JDBC defaults.
				prop.setProperty("jType", p.getProperty("jType"));
			} catch (Exception ex2) {
				ex2.printStackTrace();
			}
			// 如果没有设定转换时的信息，则使用全局对应的配置值
			if (convertType == -1) {
				// Without an explicit mode, the global Config values for the JavaDB kind apply.
				// For example, jType 1 takes the Oracle type and charsets, while 0 and 3 both take
				// the ODBC ones.
				switch (jType) {
				// JAVADB_ACCESS_DB
				case 0:
					convertType = Config.DB_CHARSET_TYPE_ODBC;
					charset1 = Config.DB_CHARSET_1_ODBC;
					charset2 = Config.DB_CHARSET_2_ODBC;
					break;
				// JAVADB_ORACLE
				case 1:
					convertType = Config.DB_CHARSET_TYPE_ORACLE;
					charset1 = Config.DB_CHARSET_1_ORACLE;
					charset2 = Config.DB_CHARSET_2_ORACLE;
					break;
				// JAVADB_SYBASE
				case 2:
					convertType = Config.DB_CHARSET_TYPE_SYBASE;
					charset1 = Config.DB_CHARSET_1_SYBASE;
					charset2 = Config.DB_CHARSET_2_SYBASE;
					break;
				// JAVADB_ODBC_OTHER
				case 3:
					convertType = Config.DB_CHARSET_TYPE_ODBC;
					charset1 = Config.DB_CHARSET_1_ODBC;
					charset2 = Config.DB_CHARSET_2_ODBC;
					break;
				default:
					convertType = Config.DB_CHARSET_TYPE_JDBC;
					charset1 = Config.DB_CHARSET_1_JDBC;
					charset2 = Config.DB_CHARSET_2_JDBC;
					break;
				}
			} else {
				// With an explicit convertType the charsets come straight from params and may be
				// null, which is stored as an empty string below.
				charset1 = p.getProperty("charset1");
				charset2 = p.getProperty("charset2");
			}
		} else if (convertType == -1) {
			convertType = Config.DB_CHARSET_TYPE_JDBC;
			charset1 = Config.DB_CHARSET_1_JDBC;
			charset2 = Config.DB_CHARSET_2_JDBC;
		} else {
			charset1 = p.getProperty("charset1");
			charset2 = p.getProperty("charset2");
		}
		prop.setProperty("convertType", String.valueOf(convertType));
		// Null charsets are stored as empty strings, since Properties rejects null values.
		prop.setProperty("charset1", charset1 == null ? "" : charset1);
		prop.setProperty("charset2", charset2 == null ? "" : charset2);

		return prop;
	}

	/**
	 * 将本地字节从指定字符集转换成字符串
	 */
	public static String local2DB(String src, String charset1,
			String charset2, int convertType) {
		// Null, empty and whitespace-only strings come back unchanged. Mode ONCE re-decodes the
		// platform-default bytes as charset1; TWICE encodes with charset2 and decodes with
		// charset1. Any failure, such as an unknown charset name, is printed and the input is
		// returned.
		if (src == null || src.trim().equals("")) {
			return src;
		}
		try {
			switch (convertType) {
			case Const.DATABASE_CHARSET_TRANSFORM_NONE:
				return src;
			case Const.DATABASE_CHARSET_TRANSFORM_ONCE:
				return new String(src.getBytes(), charset1);
			case Const.DATABASE_CHARSET_TRANSFORM_TWICE:
				return new String(src.getBytes(charset2), charset1);
			default:
				return src;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return src;
	}

	/**
	 * 将本地字节从指定字符集转换成字符串
	 */
	public static String db2Local(String src, String charset1,
			String charset2, int convertType) {
		// Reverse of local2DB: ONCE encodes with charset1 and decodes with the platform default,
		// and TWICE encodes with charset1 and decodes with charset2.
		if (src == null || src.trim().equals("")) {
			return src;
		}
		try {
			switch (convertType) {
			case Const.DATABASE_CHARSET_TRANSFORM_NONE:
				return src;
			case Const.DATABASE_CHARSET_TRANSFORM_ONCE:
				return new String(src.getBytes(charset1));
			case Const.DATABASE_CHARSET_TRANSFORM_TWICE:
				return new String(src.getBytes(charset1), charset2);
			default:
				return src;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return src;
	}

	public static int getDatabaseType(ConnectionInfo con) {
		// The class checks are exact, so subclasses of the old or JavaDB infos are not matched
		// here. For matched classes the code comes from parsing the type or jType parameter.
		if (con.getClass().equals(OldConnectionInfo.class)) {
			return Integer.parseInt(((OldConnectionInfo) con)
					.fetchParams().getProperty("type"));
		} else if (con.getClass().equals(JavaDbConnectionInfo.class)) {
			return Integer.parseInt(((JavaDbConnectionInfo) con)
					.fetchParams().getProperty("jType"));
		} else {
			String driver = ((JdbcConnectionInfo) con).getDriver();
			// split yields more than one part only when the text occurs with characters after it.
			// For example, "oracle.jdbc.OracleDriver" splits into two parts. Matching is
			// case-sensitive, and anything unmatched returns 99.
			if (driver.split("oracle").length > 1) {
				return DB_TYPE_ORACLE;
			} else if (driver.split("sybase").length > 1) {
				return DB_TYPE_SYBASE;
			} else if (driver.split("sqlServer").length > 1) {
				return DB_TYPE_MSSQL;
			} else if (driver.split("mysql").length > 1) {
				return Const.DATABASE_TYPE_MYSQL;
			} else {
				return 99;
			}
		}
	}

	/**
	 * 转换为java命名规范变量名称
	 * 
	 * @param aName
	 * @return
	 */
	public static String change2VarName(String aName) {
		if (aName == null || aName.length() == 0) {
			return "NO_NAME";
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < aName.length(); i++) {
			// Each character that cannot start (first position) or continue a Java identifier
			// becomes an underscore, so the length is kept: "1a b" gives "_a_b".
			if ((i == 0 && Character.isJavaIdentifierStart(aName.charAt(i)))
					|| (i > 0 && Character.isJavaIdentifierPart(aName.charAt(i)))) {
				sb.append(aName.charAt(i));
			} else {
				sb.append("_");
			}
		}
		return sb.toString();
	}
	
	public static int change2KnowledgeDBType(int dbType) {
		// Maps this class's DB_TYPE_* numbers onto Const's DATABASE_TYPE_* codes; for example,
		// Oracle 1 becomes 2 and DB2 4 becomes 3. OLEDB and unknown numbers give -1.
		if (dbType == DB_TYPE_OLEDB) {
			return -1;
		} else if (dbType == DB_TYPE_ORACLE) {
			return 2;
		} else if (dbType == DB_TYPE_SYBASE) {
			return 1;
		} else if (dbType == DB_TYPE_MSSQL) {
			return 4;
		} else if (dbType == DB_TYPE_DB2) {
			return 3;
		} 
		return -1;
	}

	public static boolean isSupportedKnowledgeDBType(int dbType) {
		// Uses Const numbering: Sybase 1, Oracle 2 and MSSQL 4 pass, and DB2 3 does not.
		if (dbType == 2 || dbType == 1
				|| dbType == 4) {
			return true;
		} 
		return false;
	}
}
