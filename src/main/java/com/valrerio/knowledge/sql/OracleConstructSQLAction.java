/*
 * Builds Oracle-specific SQL for the knowledge store and runs Oracle catalog probes. The
 * string-building methods supply the schema prefix, the column type mapping, column DDL fragments,
 * column comments, TRUNCATE statements, identifier quoting and a reserved-word list. The probe
 * methods query all_tables, all_tab_columns and all_users, or read a table's result-set metadata,
 * using connectors from ConnectionProvider or DBConnPoolManager. They close their dataset or
 * connector in finally blocks. Most probes turn SQLException into false or an empty list;
 * getIdentity instead throws IllegalStateException when it cannot get a connector or the query
 * fails.
 */
package com.valrerio.knowledge.sql;

import com.valrerio.db.Connector;
import com.valrerio.db.DNDataset;
import com.valrerio.db.DNJDBCConnector;
import com.valrerio.db.FieldInfo;
import com.valrerio.db.pool.DBConnPoolManager;
import com.valrerio.knowledge.config.Config;
import com.valrerio.knowledge.db.ConnectionProvider;
import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.object.DNFieldDef;
import com.valrerio.util.DBConnPoolUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Holds no instance state, only the static keyword table, so every call depends only on its
 * arguments, Config values and the pools.
 */
public class OracleConstructSQLAction extends ConstructSQLBaseAction {
	/**
	 * Upper-case Oracle reserved and key words; getDBKeywords hands out this same array rather
	 * than a copy.
	 */
	private final static String[] KEYWORDS = { "ACCESS", "ACCESSED", "ACCOUN", "ACTIVATE", "ADD", "ADMIN", "ADVISE", "AFTER", "AGEN", "AGGREGATE", "ALL", "ALLOCATE", "ALL_ROW", "ALTER", "ALWAYS",
			"ANALYZE", "ANCILLARY", "AND", "ANY", "ARCHIVE", "ARCHIVELOG", "ARRAY", "ARRAYLEN", "AS", "ASC", "ASSOCIATE", "AT", "ATTRIBUT", "ATTRIBUTES", "AUDIT", "AUTHENTICATED", "AUTHID",
			"AUTHORIZATION", "AUTO", "AUTOALLOCATE", "AUTOEXTEND", "AUTOMATIC", "AUTONOMOUS_TRANSACTION", "AVG", "BACKUP", "BECOME", "BEFORE", "BEGIN", "BEHALF", "BETWEEN", "BFILE", "BIGFILE",
			"BINARY_INTEGER", "BINDING", "BITMAP", "BLOB", "BLOCK", "BLOCKSIZE", "BODY", "BOOLEAN", "BUFFER_POOL", "BUILD", "BULK", "BULK_ROWCOUNT", "BY", "BYTE", "CACHE", "CACHE_INSTANCES",
			"CALL", "CALLING", "CANCEL", "CASCADE", "CASE", "CAST", "CATEGORY", "CFILE", "CHAINED", "CHANGE", "CHAR", "CHARACTER", "CHAR_CS", "CHECK", "CHECKBOX", "CHECKPOINT", "CHILD", "CHOOSE",
			"CHUNK", "CLASS", "CLEAR", "CLOB", "CLONE", "CLOSE", "CLOSE_CACHED_OPEN_CURSORS", "CLUSTER", "CLUSTER_ID", "CLUSTER_PROBABILITY", "CLUSTER_SET", "COALESCE", "COBOL", "COLLECT", "COLUMN",
			"COLUMNS", "COLUMN_VALUE", "COMMENT", "COMMIT", "COMMITTED", "COMPATIBILITY", "COMPILE", "COMPLETE", "COMPOSITE_LIMIT", "COMPRESS", "COMPUTE", "CONNECT", "CONNECT_TIME", "CONSIDER",
			"CONSISTENT", "CONSTANT", "CONSTRAINT", "CONSTRAINTS", "CONSTRUCTOR", "CONTENTS", "CONTEXT", "CONTINUE", "CONTROLFILE", "CONVERT", "COST", "COUNT", "CPU_PER_CALL", "CPU_PER_SESSION",
			"CREATE", "CROSS", "CUBE", "CURRENT", "CURRENT_SCHEMA", "CURRENT_USER", "CURRVAL", "CURSOR", "CYCLE", "DANGLING", "DATA", "DATABASE", "DATAFILE", "DATAFILES", "DATAOBJNO", "DATE", "DAY",
			"DBA", "DBA_RECYCLEBIN", "DBTIMEZONE", "DDL", "DEALLOCATE", "DEBUG", "DEC", "DECIMAL", "DECLARE", "DECREMENT", "DEFAULT", "DEFERRABLE", "DEFERRED", "DEFINER", "DEGREE", "DELETE", "DEMAND",
			"DEREF", "DESC", "DESCRIPTION", "DETERMINES", "DETERMINISTIC", "DICTIONARY", "DIMENSION", "DIRECTORY", "DISABLE", "DISASSOCIATE", "DISCONNECT", "DISK", "DISKGROUP", "DISMOUNT", "DISTINCT",
			"DISTRIBUTED", "DML", "DOUBLE", "DROP", "DUMP", "EACH", "ELEMENT", "ELSE", "ELSIF", "ENABLE", "END", "ENFORCE", "ENFORCED", "ENTRY", "ERRORS", "ESCAPE", "ESTIMATE", "EVENTS", "EXCEPT",
			"EXCEPTION", "EXCEPTIONS", "EXCEPTION_INIT", "EXCHANGE", "EXCLUDING", "EXCLUSIVE", "EXEC", "EXECUTE", "EXISTS", "EXIT", "EXPIRE", "EXPLAIN", "EXTEND", "EXTENT", "EXTENTS", "EXTERNAL",
			"EXTERNALLY", "FAILED_LOGIN_ATTEMPTS", "FAILGROUP", "FALSE", "FAST", "FEATURE_ID", "FEATURE_SET", "FEATURE_VALUE", "FETCH", "FILE", "FINAL", "FIRST", "FIRST_ROWS", "FLAGGER", "FLASHBACK",
			"FLOAT", "FLOB", "FLUSH", "FOR", "FORALL", "FORCE", "FOREIGN", "FORTRAN", "FOUND", "FREELIST", "FREELISTS", "FREEPOOLS", "FRESH", "FROM", "FULL", "FUNCTION", "FUNCTIONS", "GENERATED",
			"GLOBAL", "GLOBALLY", "GLOBAL_NAME", "GO", "GOTO", "GRANT", "GROUP", "GROUPING", "GROUPS", "GUARANTEE", "HASH", "HASHKEYS", "HAVING", "HEADER", "HEAP", "HIDDEN", "HIERARCHY",
			"HIGH", "HINT", "ID", "IDENTIFIED", "IDENTIFIER", "IDGENERATORS", "IDLE_TIME", "IF", "IFEMPTY", "IGNORE", "IMMEDIATE", "IN", "INCLUDING", "INCREMENT", "INDEX", "INDEXED", "INDEXES",
			"INDEXTYPE", "INDEXTYPES", "INDICATOR", "IND_PARTITION", "INITIAL", "INITIALIZED", "INITIALLY", "INITRANS", "INNER", "INSERT", "INSTANCE", "INSTANCES", "INSTANTIABLE", "INSTEAD", "INT",
			"INTEGER", "INTERMEDIATE", "INTERSECT", "INTERVAL", "INTO", "INVALIDATE", "IS", "ISOLATION", "ISOLATION_LEVEL", "ISOPEN", "ITERATE", "JAVA", "JOIN", "KEEP", "KEY", "KILL", "LABEL",
			"LANGUAGE", "LAST", "LAYER", "LEFT", "LESS", "LEVEL", "LEVELS", "LIBRARY", "LIKE", "LIMIT", "LINK", "LIST", "LISTS", "LOB", "LOCAL", "LOCATION", "LOCATOR", "LOCK", "LOCKED", "LOG",
			"LOGFILE", "LOGGING", "LOGICAL_READS_PER_CALL", "LOGICAL_READS_PER_SESSION", "LONG", "LOOP", "MAIN", "MANAGE", "MANAGED", "MANAGEMENT", "MANUAL", "MAP", "MAPPING", "MASTER", "MATCHED",
			"MATERIALIZED", "MAX", "MAXARCHLOGS", "MAXDATAFILES", "MAXEXTENTS", "MAXINSTANCES", "MAXLOGFILES", "MAXLOGHISTORY", "MAXLOGMEMBERS", "MAXSIZE", "MAXTRANS", "MAXVALUE", "MEASURES",
			"MEMBER", "MERGE", "MIN", "MINEXTENTS", "MINIMIZE", "MINIMUM", "MINUS", "MINVALUE", "MLSLABEL", "MOD", "MODE", "MODEL", "MODIFY", "MODULE", "MONITORING", "MONTH", "MOUNT", "MOVE",
			"MOVEMENT", "MTS_DISPATCHERS", "MULTISET", "NAME", "NAMED", "NATIONAL", "NATURAL", "NATURALN", "NAV", "NCHAR", "NCHAR_CS", "NCLOB", "NEEDED", "NESTED", "NETWORK", "NEVER", "NE", "NEXT",
			"NEXTVAL", "NO", "NOARCHIVELOG", "NOAUDIT", "NOCACHE", "NOCOMPRESS", "NOCOPY", "NOCYCLE", "NOFORCE", "NOGUARANTEE", "NOLOGGING", "NOMAPPING", "NOMAXVALUE", "NOMINIMIZE", "NOMINVALUE",
			"NOMONITORING", "NONE", "NOORDER", "NOOVERRIDE", "NOPARALLEL", "NORELY", "NORESETLOGS", "NOREVERSE", "NORMAL", "NOROWDEPENDENCIES", "NOSORT", "NOT", "NOTFOUND", "NOTHING", "NOVALIDATE",
			"NOWAIT", "NULL", "NULLS", "NUMBER", "NUMERIC", "NVARCHAR2", "OBJECT", "OBJNO", "OBJNO_REUSE", "OF", "OFF", "OFFLINE", "OID", "OIDINDEX", "OLD", "ON", "ONLINE", "ONLY", "OPCODE", "OPEN",
			"OPERATOR", "OPTIMAL", "OPTIMIZER_GOAL", "OPTION", "OR", "ORDER", "ORGANIZATION", "OTHERS", "OUT", "OUTER", "OUTLINE", "OVERFLOW", "OVERRIDING", "OWN", "PACKAGE", "PACKAGES", "PACKED",
			"PARALLEL", "PARALLEL_ENABLE", "PARAMETERS", "PARENT", "PARTITION", "PARTITIONS", "PASSWORD", "PASSWORD_GRACE_TIME", "PASSWORD_LIFE_TIME", "PASSWORD_LOCK_TIME", "PASSWORD_REUSE_MAX",
			"PASSWORD_REUSE_TIME", "PASSWORD_VERIFY_FUNCTION", "PCTFREE", "PCTINCREASE", "PCTTHRESHOLD", "PCTUSED", "PCTVERSION", "PERCENT", "PERMANENT", "PFILE", "PIPE", "PIPELINED", "PLAN", "PLI",
			"PLSQL_DEBUG", "PLS_INTEGER", "POINT", "POSITIVE", "POSITIVEN", "POST_TRANSACTION", "PRAGMA", "PREBUILT", "PRECISION", "PREDICTION", "PREDICTION_COST", "PREDICTION_DETAILS",
			"PREDICTION_PROBABILITY", "PREDICTION_SET", "PRESERVE", "PRIMARY", "PRIOR", "PRIVATE", "PRIVATE_SGA", "PRIVILEGE", "PRIVILEGES", "PROCEDURE", "PROFILE", "PUBLIC", "PURGE", "QUERY",
			"QUEUE", "QUOTA", "RAISE", "RANGE", "RAW", "RBA", "READ", "READONLY", "READS", "REAL", "REBUILD", "RECORD", "RECORDS_PER_BLOCK", "RECOVER", "RECOVERABLE", "RECOVERY", "RECYCLE",
			"RECYCLEBIN", "REDUCED", "REDUNDANCY", "REF", "REFERENCE", "REFERENCES", "REFERENCING", "REFRESH", "REJECT", "RELATIONAL", "RELY", "RENAME", "REPLACE", "REQUIRED", "RESET", "RESETLOGS",
			"RESIZE", "RESOLVE", "RESOLVER", "RESOURCE", "RESTORE", "RESTRICT", "RESTRICTED", "RESTRICT_REFERENCES", "RESULT", "RESUME", "RETENTION", "RETURN", "RETURNING", "REUSE", "REVERSE",
			"REVOKE", "REWRITE", "RIGHT", "RNDS", "RNPS", "ROLE", "ROLES", "ROLLBACK", "ROLLUP", "ROW", "ROWCOUNT", "ROWDEPENDENCIES", "ROWID", "ROWLABEL", "ROWNUM", "ROWS", "ROWTYPE", "RULE",
			"RULES", "SAMPLE", "SAVEPOINT", "SCAN", "SCAN_INSTANCES", "SCHEMA", "SCN", "SCOPE", "SD_ALL", "SD_INHIBIT", "SD_SHO", "SECOND", "SECTION", "SEED", "SEGMENT", "SEG_BLOCK", "SEG_FILE",
			"SELECT", "SELECTIVITY", "SELF", "SEQUENCE", "SEQUENTIAL", "SERIALIZABLE", "SERIALLY_REUSABLE", "SESSION", "SESSIONS_PER_USER", "SESSIONTIMEZONE", "SESSION_CACHED_CURSORS", "SET",
			"SETS", "SHARE", "SHARED", "SHARED_POOL", "SHRINK", "SHUTDOWN", "SIBLINGS", "SIGNTYPE", "SINGLE", "SIZE", "SYS_REFCURSOR", "SKIP", "SKIP_UNUSABLE_INDEXES", "SMALL", "SMALLFILE",
			"SMALLINT", "SNAPSHOT", "SOME", "SORT", "SOURCE", "SPACE", "SPECIFICATION", "SPFILE", "SPLIT", "SQL", "SQLBUF", "SQLCODE", "SQLERRM", "SQLERROR", "SQLSTATE", "SQL_TRACE", "STANDARD",
			"STANDBY", "START", "STATEMENT", "STATEMENT_ID", "STATIC", "STATISTICS", "STDDEV", "STOP", "STORAGE", "STORE", "STRING", "STRUCTURE", "SUBPARTITION", "SUBPARTITIONS", "SUBSTITUTABLE",
			"SUBTYPE", "SUCCESSFUL", "SUM", "SUPPLEMENTAL", "SUSPEND", "SWITCH", "SYNONYM", "SYS", "SYSAUX", "SYSDATE", "SYSDBA", "SYSOPER", "SYSTEM", "SYS_OP_ENFORCE_NOT_NULL$", "SYS_OP_NTCIMG$",
			"TABLE", "TABLES", "TABLESPACE", "TABLESPACE_NO", "TABNO", "TEMPFILE", "TEMPLATE", "TEMPORARY", "THAN", "THE", "THEN", "THREAD", "THROUGH", "TIME", "TIMEOUT", "TIMESTAMP", "TIME_ZONE",
			"TO", "TOPLEVEL", "TRACE", "TRACING", "TRANSACTION", "TRANSITIONAL", "TRIGGER", "TRIGGERS", "TRIM", "TRUE", "TRUNCATE", "TRUST", "TRUSTED", "TX", "TYPE", "TYPES", "UBA", "UID", "UNARCHIVED",
			"UNDER", "UNDO", "UNIFORM", "UNION", "UNIQUE", "UNLIMITED", "UNLOCK", "UNPACKED", "UNRECOVERABLE", "UNTIL", "UNUSABLE", "UNUSED", "UPDATABLE", "UPDATE", "UPDATED", "UPPERCASE", "UPSERT",
			"UROWID", "USAGE", "USE", "USER", "USING", "VALIDATE", "VALIDATION", "VALUE", "VALUES", "VARCHAR", "VARCHAR2", "VARIABLE", "VARIANCE", "VARRAY", "VARYING", "VERSIONS", "VIEW", "WAIT",
			"WHEN", "WHENEVER", "WHERE", "WHILE", "WITH", "WITHOUT", "WNDS", "WNPS", "WORK", "WRITE", "XID", "XMLSCHEMA", "XMLTYPE", "YEAR", "ZONE" };

	@Override
	public String addPrefix() {
		// The configured owner wins only when it is non-blank and differs, ignoring case, from the
		// database user. For example, owner "KB" and user "app" give "KB."; owner "APP" and user
		// "app" fall through to format("app") + ".". The owner branch is returned without passing
		// through format.
		String sOwner = Config.KNOWLEDGE_TABLE_OWNER;
		if (sOwner != null && sOwner.trim().length() > 0 && !sOwner.equalsIgnoreCase(Config.KNOWLEDGE_DB_USER)) {
			return sOwner + ".";
		}
		return format(Config.KNOWLEDGE_DB_USER) + ".";
	}

	@Override
	public int getKnowledgeDBType() {
		return 2;
	}

	// maps the internal field type codes to Oracle column types
	@Override
	public String changeToDBType(int iDataType, int len) {
		// Type codes 5, 6 and 7 map to null, so callers must handle a missing column type. Codes
		// 8, 11 and 12 all map to DATE.
		switch (iDataType) {
		case 1: {
			return "NUMBER(10,0)";
		}
		case 2: {
			// A non-positive length falls back to 30: len 0 gives "VARCHAR2(30)" and len 200 gives
			// "VARCHAR2(200)".
			return "VARCHAR2(" + (len <= 0 ? 30 : len) + ")";
		}
		case 3: {
			return "NUMBER(1,0)";
		}
		case 4: {
			return "NUMBER(20,0)";
		}
		case 5: {
			return null;
		}
		case 6: {
			return null;
		}
		case 7: {
			return null;
		}
		case 8: {
			return "DATE";
		}
		case 9: {
			return "NUMBER(20,6)";
		}
		case 10: {
			return "BLOB";
		}
		case 11: {
			return "DATE";
		}
		case 12: {
			return "DATE";
		}
		}
		// Reached only for codes outside 1 to 12, which get the same default as a zero-length
		// string field.
		return "VARCHAR2(30)";
	}

	@Override
	public String constructCreateRemarkSql(String tableName, DNFieldDef field) {
		// Returns "" when the property name is null or empty, so callers get an empty statement
		// rather than null.
		String createRemarkSQL = "";

		if (StringUtils.isNotEmpty(field.getPropertyName()))
			createRemarkSQL = "comment on column " + tableName + "." + field.getFieldName() + " is '" + StringUtils.replace(field.getPropertyName(), "'", "''") + "'";
		return createRemarkSQL;

	}

	@Override
	public String constructTruncateTableSql(AbstractMetadata metadata, boolean isConvertCharset) {
		StringBuffer sb = new StringBuffer();
		// Produces, for example, "Truncate Table KB.DOCS" when addPrefix returns "KB." and
		// formatTableName returns "DOCS".
		sb.append("Truncate Table ");
		sb.append(addPrefix());
		sb.append(formatTableName(metadata));
		return sb.toString();
	}

	@Override
	public String getBooleanFieldStyle(boolean bValue) {
		// Booleans are written as 1 or 0, which fits the NUMBER(1,0) column that changeToDBType
		// gives code 3.
		return bValue ? "1" : "0";
	}

	@Override
	public String[] getDBKeywords() {
		return KEYWORDS;
	}

	@Override
	public String getFieldDDLStyle(DNFieldDef fieldDef, List primaryKeys, String dbType) {
		boolean isPrimaryKey = fieldDef.isPrimaryField();
		// getDefaultValue receives both the field type and the raw default; a blank result means
		// the field has no default.
		String defaultValue = getDefaultValue(fieldDef.getFieldType(), fieldDef.getDefaultValue());

		// A primary-key field always gets " not null" and any default is dropped. Other fields get
		// " null" when the default is blank, or " default X" otherwise. For example, a key field
		// with type NUMBER(10,0) yields format(name) + " NUMBER(10,0) not null".
		return format(fieldDef.getFieldName()) + " " + dbType + (isPrimaryKey ? " not null" : (StringUtils.isBlank(defaultValue) ? " null" : " default " + defaultValue));
	}

	@Override
	public long getIdentity(String volumeName, AbstractMetadata metadata, String fieldName, boolean isConvertCharset) {
		StringBuffer sb = new StringBuffer();
		// to_number lets MAX compare the column numerically even when it is stored as text, so
		// '10' ranks above '9'.
		sb.append("SELECT max(to_number(").append(formatFieldName(KnowledgeUtil.getFieldDefByFieldName(metadata, fieldName)));
		sb.append(")) as myId FROM ").append(addPrefix()).append(formatTableName(metadata));
		// The WHERE clause limits the maximum to one volume only when volumes share a database and
		// the table carries a volume id column.
		if (isVolumesInTheSameDatabase() && metadata.isVolumeIdExists()) {
			sb.append(" WHERE ");
			appendVolumeIdField(sb, volumeName, metadata);
		}

		String sql = sb.toString();
		// The whole statement is converted to the database charset only on request. The other
		// probes in this class always convert, and isDatabaseUserExists converts on request too.
		if (isConvertCharset)
			sql = KnowledgeUtil.local2DB(sql);
		Connector connector = null;
		try {
			// A failure here is logged and leaves connector null, which the check below turns into
			// an exception.
			connector = ConnectionProvider.getInstance().getKnowledgeConnector(volumeName);
		}
		catch (Exception e) {
			logger.error("failed to get a Connection:" + e.getMessage());
		}
		// Without a connector the method fails instead of returning an identity.
		if (connector == null)
			throw new IllegalStateException("failed to get a Connection for volume " + volumeName);
		// An SQL error is rethrown, so it never yields an identity.
		String result = "1";
		try {
			// The result is whatever string getMaxFieldValueBySQL returns; the "1" initial value
			// is replaced whenever the call succeeds.
			result = KnowledgeUtil.getMaxFieldValueBySQL(connector, sql, metadata.getTableName());
		}
		catch (SQLException sqlE) {
			logger.error("failed to exec getMaxFieldValueBySQL:" + sqlE.getMessage());
			throw new IllegalStateException("failed to exec getMaxFieldValueBySQL", sqlE);
		}
		finally {
			// The connector is closed whether the query succeeded or threw; an error from close is
			// ignored so it cannot hide the original exception.
			try {
				connector.close();
			}
			catch (SQLException e) {
			}
		}
		// A non-numeric result makes Long.parseLong throw NumberFormatException, which is not
		// caught here.
		return Long.parseLong(result);
	}

	@Override
	public String getKeywordLeftPrefix() {
		// Oracle quotes reserved identifiers with double quotes on both sides, so the left and
		// right markers are identical.
		return "\"";
	}

	@Override
	public String getKeywordRightPrefix() {
		return "\"";
	}

	@Override
	public String getUpperCaseFunction() {
		// The function name used to build case-insensitive comparisons, as in the Upper(...) =
		// Upper(...) catalog queries below.
		return "Upper";
	}

	@Override
	public boolean isDatabaseExists(String databaseName) throws KnowledgeInitException, SQLException {
		DNJDBCConnector conn = null;
		try {
			// Existence is inferred from whether a knowledge connector can be obtained for the
			// name; no query is run. Any exception counts as "does not exist".
			conn = ConnectionProvider.getInstance().getKnowledgeConnector(databaseName);
			if (conn != null) {
				return true;
			}
			else {
				return false;
			}
		}
		catch (Exception e) {
			return false;
		}
	}

	@Override
	public boolean isTableExists(String poolName, String owner, String tableName) {
		boolean isExists = false;
		// Both the stored table name and owner are compared upper-cased, so "docs" and "DOCS"
		// match. Single quotes are doubled before being embedded in the literals.
		String sql = "select count(*) as idCount from all_tables where Upper(table_name)=Upper('" + StringUtils.replace(tableName, "'", "''") + "') and Upper(owner)=Upper('"
				+ StringUtils.replace(owner, "'", "''") + "')";
		DNDataset ds = null;
		try {
			Connector connector = DBConnPoolManager.getInstance().getConnection(poolName);
			ds = DBConnPoolManager.getInstance().getDataset(connector);
			try {
				ds.open(KnowledgeUtil.local2DB(sql));
				// COUNT(*) returns one row, and its first column is parsed as the match count; any
				// count above zero means the table exists.
				isExists = Integer.parseInt(ds.getRow()[0]) > 0;
			}
			catch (SQLException e) {
				// A query failure reports false. A failure to get the connection is caught by the
				// outer handler and also leaves false.
				isExists = false;
			}
		}
		catch (SQLException e) {
		}
		finally {
			try {
				// The dataset is closed only if it was created, and close errors are swallowed so
				// the computed answer is still returned.
				if (ds != null)
					ds.close();
			}
			catch (SQLException e) {
			}
		}

		return isExists;
	}

	@Override
	public boolean isColumnExists(String poolName, String owner, String tableName, String columnName) {
		boolean isExists = false;
		// A null owner makes the StringBuffer constructor throw NullPointerException, which is not
		// caught.
		StringBuffer sOwner = new StringBuffer(owner);
		// Strips one trailing dot so a schema prefix such as "KB." from addPrefix can be passed
		// directly; "KB." becomes "KB".
		if (sOwner.length() > 0 && sOwner.charAt(sOwner.length() - 1) == '.')
			sOwner.deleteCharAt(sOwner.length() - 1);
		try {
			DNDataset ds = null;
			try {
				Connector connector = DBConnPoolManager.getInstance().getConnection(poolName);
				ds = DBConnPoolManager.getInstance().getDataset(connector);

				// Owner, table and column are all compared upper-cased, and each value has its
				// single quotes doubled.
				String sSql = "select Count(*) as idCount from all_tab_columns Where Upper(owner)=Upper('" + StringUtils.replace(sOwner.toString(), "'", "''") + "') And  Upper(table_name)=Upper('"
						+ StringUtils.replace(tableName, "'", "''") + "') And Upper(COLUMN_NAME)=Upper('" + StringUtils.replace(columnName, "'", "''") + "')";
				ds.open(KnowledgeUtil.local2DB(sSql));
				// Only SQLException is caught below; a non-numeric count would escape as
				// NumberFormatException.
				isExists = Integer.parseInt(ds.getRow()[0]) > 0;
			}
			finally {
				if (ds != null) {
					ds.close();
				}
			}
		}
		catch (SQLException e) {
		}
		return isExists;
	}

	@Override
	public boolean isDatabaseUserExists(String volumeName, String userName, boolean isConvertCharset) {
		try {
			// Unlike the table and column probes, the user name is compared exactly, without
			// Upper, so its case must match the stored name.
			String sql = "select count(*) as myId from all_users where username='" + StringUtils.replace(userName, "'", "''") + "'";
			if (isConvertCharset)
				sql = KnowledgeUtil.local2DB(sql);
			DNDataset ds = null;
			try {
				// The pool is found from the volume name through the knowledge pool key rather
				// than taken as an argument.
				Connector connector = DBConnPoolManager.getInstance().getConnection(DBConnPoolManager.getInstance().getPool(DBConnPoolUtil.generateKnowledgePoolKey(volumeName)));
				ds = DBConnPoolManager.getInstance().getDataset(connector);
				ds.open(sql);
				// An empty result set counts as "no such user".
				if (ds.eof())
					return false;
				return Integer.parseInt(ds.getField(0).getValue()) > 0;
			}
			finally {
				if (ds != null)
					ds.close();
			}
		}
		catch (Exception e) {
			// Every exception, including pool lookup and parse failures, is reported as "user does
			// not exist".
			return false;
		}
	}

	@Override
	public List<String> hasColumn(String poolName, String owner, String tableName) {
		List<String> tableColumn = new ArrayList<String>();
		try {
			DNDataset ds = null;
			try {
				Connector connector = DBConnPoolManager.getInstance().getConnection(poolName);
				ds = DBConnPoolManager.getInstance().getDataset(connector);
				// The prefix comes from addPrefix, not from the owner argument. ROWNUM <= 1 keeps
				// the query cheap because only the column metadata is read.
				String sql = "SELECT * FROM " + addPrefix() + tableName + " WHERE ROWNUM <= 1";
				ds.open(KnowledgeUtil.local2DB(sql));
				// Column names are read from the dataset's field metadata, not from the row data,
				// so they are listed in result-set order.
				FieldInfo[] fields = ds.getFieldInfos();
				for (FieldInfo field : fields) {
					tableColumn.add(field.getFieldName());
				}
			}
			finally {
				if (ds != null) {
					ds.close();
				}
			}
		}
		catch (SQLException e) {
		}
		// On SQLException the list is returned as filled so far, which may be empty.
		return tableColumn;
	}

	@Override
	public String getFieldDDLStyle(DNFieldDef fieldDef, String dbType) {
		boolean isPrimaryKey = fieldDef.isPrimaryField();
		String defaultValue = getDefaultValue(fieldDef.getFieldType(), fieldDef.getDefaultValue());
		return format(fieldDef.getFieldName()) + " " + dbType + (isPrimaryKey ? "" : (StringUtils.isBlank(defaultValue) ? "" : " default " + defaultValue));
	}
}
