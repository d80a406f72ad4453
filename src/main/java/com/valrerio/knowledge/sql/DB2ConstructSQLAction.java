/*
 * Builds DB2-flavoured SQL text for the knowledge store: the owner prefix, column types, column
 * DDL, table-clearing statements, boolean literals and identifier quoting. It also runs a few
 * queries: a max-value lookup over a volume connector, and catalogue counts in SYSIBM.SYSTABLES
 * and SYSIBM.SYSCOLUMNS over a pooled connection. Each lookup reads its answer from the first
 * column of the first row. Lookup failures are caught and become false or the fallback 1 instead
 * of being thrown. Name formatting, default values and volume filtering come from
 * ConstructSQLBaseAction.
 */
package com.valrerio.knowledge.sql;

import com.valrerio.db.Connector;
import com.valrerio.db.DNDataset;
import com.valrerio.db.DNJDBCConnector;
import com.valrerio.db.pool.DBConnPoolManager;
import com.valrerio.knowledge.config.Config;
import com.valrerio.knowledge.db.ConnectionProvider;
import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.object.DNFieldDef;

import java.sql.SQLException;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class DB2ConstructSQLAction extends ConstructSQLBaseAction {

	/**
	 * Gives the owner plus a dot, to be placed before table names. A null or blank owner, or one
	 * equal to the DB user ignoring case, is replaced by the DB user passed through format. Any
	 * other owner is used exactly as configured. Example: owner "KN" and user "APP" give "KN.";
	 * owner "app" and user "APP" give format("APP") + ".".
	 */
	public String addPrefix() {
		String sOwner = Config.KNOWLEDGE_TABLE_OWNER;

		if (sOwner == null || sOwner.trim().length() <= 0
				|| sOwner.equalsIgnoreCase(Config.KNOWLEDGE_DB_USER))
			return format(Config.KNOWLEDGE_DB_USER) + ".";
		return sOwner + ".";
	}

	/**
	 * Code 3 marks DB2, the same value DB2KnowledgeFeature reports.
	 */
	public int getKnowledgeDBType() {
		return 3;
	}
	
	@Override
	public String changeToDBType(int iDataType, int len) {
		// Codes 5, 6 and 7 yield null, and any code outside 1 to 10 falls back to Varchar(30).
		switch (iDataType) {
		case 1:
			return "Numeric(10,0)";
		case 2:
			// A length of zero or less becomes 30, so len 0 gives "Varchar(30)" and len 100 gives
			// "Varchar(100)".
			if (len <= 0)
				len = 30;
			return "Varchar(" + len + ")";
		case 3:
			// A one-digit numeric that holds the "1" and "0" literals produced by
			// getBooleanFieldStyle.
			return "Numeric(1,0)";
		case 4:
			return "Numeric(20,0)";
		case 5:
			return null;
		case 6:
			return null;
		case 7:
			return null;
		case 8:
			return "DATE";
		case 9:
			return "Numeric(20,6)";
		case 10:
			return "BLOB";
		default:
			return "Varchar(30)";
		}

	}

	protected String getUpdateAfterSelectTableName(String tableName){
		// Wraps the table in a derived table aliased tmp_ plus the name, so "T1" gives "(SELECT *
		// FROM T1) tmp_T1".
		return "(SELECT * FROM "+tableName+") tmp_"+tableName;
	}
	
	@Override
	public String constructTruncateTableSql(AbstractMetadata metadata,
			boolean isConvertCharset) {
		StringBuffer sb = new StringBuffer();
		// The delete has no WHERE clause, so every row of the prefixed table is removed.
		sb.append("delete from ");
		sb.append(addPrefix());
		sb.append(formatTableName(metadata));
		return sb.toString();
	}

	@Override
	public String getBooleanFieldStyle(boolean bValue) {
		return (bValue ? "1"
				: "0");
	}

	@Override
	public String[] getDBKeywords() {
		return KEYWORDS;
	}

	@Override
	public String getFieldDDLStyle(DNFieldDef fieldDef, List primaryKeys,
			String dbType) {
		boolean isPrimaryKey = fieldDef.isPrimaryField();
		String defaultValue = getDefaultValue(fieldDef.getFieldType(),
				fieldDef.getDefaultValue());
		// A primary key always gets " not null" and never a default. Other fields get " default "
		// plus the value when getDefaultValue returns non-blank text, and " null" otherwise.
		// Example: a non-key field NAME with dbType Varchar(30) and a default of 'x' gives the
		// formatted NAME followed by " Varchar(30) default 'x'".
		return format(fieldDef.getFieldName()) + " " + dbType
				+ (isPrimaryKey ? " not null" :
						(StringUtils.isBlank(defaultValue) ? " null"
								: " default " + defaultValue));
	}

	/**
	 * Returns the largest value of the given field, or 1 when no connection is available.
	 */
	public long getIdentity(String volumeName, AbstractMetadata metadata,
			String fieldName, boolean isConvertCharset) {
		StringBuffer sb = new StringBuffer();

		// Casting to Integer before max makes the comparison numeric, so "10" ranks above "9" even
		// when the column holds text.
		sb.append("SELECT max(cast(")
				.append(
						formatFieldName(KnowledgeUtil.getFieldDefByFieldName(
								metadata, fieldName))).append(" as Integer)) as Id FROM ")
				.append(formatTableName(metadata));
		
		// The volume condition is added only when volumes share one database and the metadata has
		// a volume id column.
		if (isVolumesInTheSameDatabase()
				&& metadata.isVolumeIdExists()) {
			sb.append(" WHERE ");
			appendVolumeIdField(sb, volumeName, metadata);
		}
		String sql = sb.toString();

		// The charset conversion runs on the finished statement, after the optional WHERE has been
		// appended.
		if (isConvertCharset)
			sql = KnowledgeUtil.local2DB(sql);

		Connector connector = null;
		try {
			connector = ConnectionProvider.getInstance().getKnowledgeConnector(volumeName);
		} catch (Exception e) {
			logger.error("failed to get a Connection:" + e.getMessage());
		}
		if (connector == null) {
			return 1l;
		}

		// Starts at "1", so an SQL failure during the query also makes the method return 1.
		String s = "1";
		try {
			s = KnowledgeUtil.getMaxFieldValueBySQL(connector, sql, metadata
					.getTableName());
		} catch (SQLException sqlE) {
			logger.error("failed to exec getMaxFieldValueBySQL:"
							+ sqlE.getMessage());
		} finally {
			// The connector is closed whether or not the query succeeded; an error raised by close
			// is ignored.
			try {
				connector.close();
			} catch (SQLException e) {
			}
		}
		return Long.parseLong(s);

	}

	@Override
	public String getKeywordLeftPrefix() {
		// DB2 delimits identifiers with a double quote on each side.
		return "\"";
	}

	@Override
	public String getKeywordRightPrefix() {
		return "\"";
	}

	@Override
	public String getUpperCaseFunction() {
		return "Upper";
	}

	public boolean isDatabaseExists(String databaseName)
			throws KnowledgeInitException, SQLException {
		boolean isExist = false;
		DNJDBCConnector conn = null;
		try {
			// A database counts as present only when a connector can be obtained under that name;
			// any exception gives false.
			conn = ConnectionProvider.getInstance().getKnowledgeConnector(databaseName);
			isExist = (conn != null);
		} catch (Exception e) {
			isExist = false;
		}
		return isExist;
	}

	/**
	 * @param poolName
	 * @param owner
	 * @param tableName
	 * @return
	 */
	public boolean isTableExists(String poolName, String owner, String tableName) {
		boolean bResult = true;
		// The table name is compared exactly, without the Upper calls used in isColumnExists.
		String condition = "WHERE TID <> 0 AND Name = '" + tableName + "'";
		String sSql = "SELECT count(*) FROM SYSIBM.SYSTABLES " + condition;
		DNDataset ds = null;
		try {
			Connector connector = DBConnPoolManager.getInstance()
					.getConnection(poolName);
			ds = DBConnPoolManager.getInstance().getDataset(connector);
			try {
				// local2DB is applied here in every case, because there is no charset flag.
				ds.open(KnowledgeUtil.local2DB(sSql));
				// A null, empty, zero or unparsable count, or a failing query, gives false; only a
				// positive count keeps true.
				if ((ds.getRow()[0] == null) || ("".equals(ds.getRow()[0]))
						|| (Integer.parseInt(ds.getRow()[0]) == 0))
					bResult = false;
			} catch (SQLException e) {
				bResult = false;
			} catch (NumberFormatException e) {
				bResult = false;
			}
		} catch (SQLException e) {
		} finally {
			try {
				if (ds != null)
					ds.close();
			} catch (SQLException e) {
			}
		}

		return bResult;
	}

	/**
	 * @param poolName
	 * @param owner
	 * @param tableName
	 * @return
	 */
	public boolean isColumnExists(String poolName, String owner,
			String tableName, String columnName) {
		boolean bResult = false;

		// Drops one trailing dot, so an owner in addPrefix form such as "KN." becomes "KN" before
		// it goes into the query.
		StringBuffer sOwner = new StringBuffer(owner);
		if ((sOwner.length() > 0) && (sOwner.charAt(sOwner.length() - 1) == '.'))
			sOwner.deleteCharAt(sOwner.length() - 1);

		DNDataset ds = null;
		try {
			Connector connector = DBConnPoolManager.getInstance()
					.getConnection(poolName);
			ds = DBConnPoolManager.getInstance().getDataset(connector);
			// Creator, table and column names are all compared case-insensitively, with Upper
			// applied on both sides.
			String sSql = "select Count(*) as idCount from SYSIBM.SYSCOLUMNS "
					+ "Where Upper(TBCREATOR)=Upper('" + sOwner.toString() + "')"
					+ " And " + " Upper(TBNAME)=Upper('" + tableName
					+ "') And Upper(NAME)=Upper('" + columnName + "')";

			ds.open(KnowledgeUtil.local2DB(sSql));
			// Any count above zero means the column exists.
			bResult = (Integer.parseInt(ds.getRow()[0]) > 0);

		} catch (SQLException sqlE) {
			bResult = false;
		} finally {
			try {
				if (ds != null)
					ds.close();
			} catch (SQLException e) {
			}
		}

		return bResult;
	}

	public boolean isDatabaseUserExists(String volumeName, String userName, boolean isConvertCharset) {
		// Gives false for every user on DB2.
		return false;
	}

	/**
	 * Uppercase DB2 reserved words. getDBKeywords returns this array itself, so every caller
	 * shares one instance.
	 */
	private final static String[] KEYWORDS = { "ADD", "DETERMINISTICLEAVE",
			"RESTART", "AFTER", "DISALLOW", "LEFT", "RESTRICT", "ALIAS",
			"DISCONNECT", "LIKE", "RESULT", "ALL", "DISTINCT", "LINKTYPE",
			"RESULT_SET_LOCATOR", "ALLOCATE", "DO", "LOCAL", "RETURN", "ALLOW",
			"DOUBLE", "LOCALE", "RETURNS", "ALTER", "DROP", "LOCATOR",
			"REVOKE", "AND", "DSNHATTR", "LOCATORS", "RIGHT", "ANY", "DSSIZE",
			"LOCK", "ROLLBACK", "APPLICATION", "DYNAMIC", "LOCKMAX",
			"ROUTINE", "AS", "EACH", "LOCKSIZE", "ROW", "ASSOCIATE",
			"EDITPROC", "LONG", "ROWS", "ASUTIME", "ELSE", "LOOP", "RRN",
			"AUDIT", "ELSEIF", "MAXVALUE", "RUN", "AUTHORIZATION", "ENCODING",
			"MICROSECOND", "SAVEPOINT", "AUX", "END", "MICROSECONDS", "SCHEMA",
			"AUXILIARY", "END-EXEC", "MINUTE", "SCRATCHPAD", "BEFORE",
			"END-EXEC1", "MINUTES", "SECOND", "BEGIN", "ERASE", "MINVALUE",
			"SECONDS", "BETWEEN", "ESCAPE", "MODE", "SECQTY", "BINARY",
			"EXCEPT", "MODIFIES", "SECURITY", "BUFFERPOOL", "EXCEPTION",
			"MONTH", "SELECT", "BY", "EXCLUDING", "MONTHS", "SENSITIVE",
			"CACHE", "EXECUTE", "NEW", "SET", "CALL", "EXISTS", "NEW_TABLE",
			"SIGNAL", "CALLED", "EXIT", "NO", "SIMPLE", "CAPTURE", "EXTERNAL",
			"NOCACHE", "SOME", "CARDINALITY", "FENCED", "NOCYCLE", "SOURCE",
			"CASCADED", "FETCH", "NODENAME", "SPECIFIC", "CASE", "FIELDPROC",
			"NODENUMBER", "SQL", "CAST", "FILE", "NOMAXVALUE", "SQLID", "CCSID",
			"FINAL", "NOMINVALUE", "STANDARD", "CHAR", "FOR", "NOORDER",
			"START", "CHARACTER", "FOREIGN", "NOT", "STATIC", "CHECK", "FREE",
			"NULL", "STAY", "CLOSE", "FROM", "NULLS", "STOGROUP", "CLUSTER",
			"FULL", "NUMPARTS", "STORES", "COLLECTION", "FUNCTION", "OBID",
			"STYLE", "COLLID", "GENERAL", "OF", "SUBPAGES", "COLUMN",
			"GENERATED", "OLD", "SUBSTRING", "COMMENT", "GET", "OLD_TABLE",
			"SYNONYM", "COMMIT", "GLOBAL", "ON", "SYSFUN", "CONCAT", "GO",
			"OPEN", "SYSIBM", "CONDITION", "GOTO", "OPTIMIZATIONSYSPROC",
			"CONNECT", "GRANT", "OPTIMIZE", "SYSTEM", "CONNECTION", "GRAPHIC",
			"OPTION", "TABLE", "CONSTRAINT", "GROUP", "OR", "TABLESPACE",
			"CONTAINS", "HANDLER", "ORDER", "THEN", "CONTINUE", "HAVING",
			"OUT", "TO", "COUNT", "HOLD", "OUTER", "TRANSACTION", "COUNT_BIG",
			"HOUR", "OVERRIDING", "TRIGGER", "CREATE", "HOURS", "PACKAGE",
			"TRIM", "CROSS", "IDENTITY", "PARAMETER", "TYPE", "CURRENT", "IF",
			"PART", "UNDO", "CURRENT_DATE", "IMMEDIATE", "PARTITION", "UNION",
			"CURRENT_LC_CTYPE", "IN", "PATH", "UNIQUE", "CURRENT_PATH",
			"INCLUDING", "PIECESIZE", "UNTIL", "CURRENT_SERVER", "INCREMENT",
			"PLAN", "UPDATE", "CURRENT_TIME", "INDEX", "POSITION", "USAGE",
			"CURRENT_TIMESTAMPINDICATOR", "PRECISION", "USER", "CURRENT_TIMEZONE",
			"INHERIT", "PREPARE", "USING", "CURRENT_USER", "INNER", "PRIMARY",
			"VALIDPROC", "CURSOR", "INOUT", "PRIQTY", "VALUES", "CYCLE",
			"INSENSITIVE", "PRIVILEGES", "VARIABLE", "DATA", "INSERT",
			"PROCEDURE", "VARIANT", "DATABASE", "INTEGRITY", "PROGRAM", "VCAT",
			"DAY", "INTO", "PSID", "VIEW", "DAYS", "IS", "QUERYNO", "VOLUMES",
			"DB2GENERAL", "ISOBID", "READ", "WHEN", "DB2GENRL", "ISOLATION",
			"READS", "WHERE", "DB2SQL", "ITERATE", "RECOVERY", "WHILE", "DBINFO",
			"JAR", "REFERENCES", "WITH", "DECLARE", "JAVA", "REFERENCING", "WLM",
			"DEFAULT", "JOIN", "RELEASE", "WRITE", "DEFAULTS", "KEY", "RENAME",
			"YEAR", "DEFINITION", "LABEL", "REPEAT", "YEARS", "DELETE",
			"LANGUAGE", "RESET", "DESCRIPTOR", "LC_CTYPE", "RESIGNAL" };

}
