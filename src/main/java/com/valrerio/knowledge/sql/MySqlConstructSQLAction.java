/*
 * Generates MySQL SQL fragments for the shared SQL builder and answers schema questions against a
 * live MySQL connection. Identifier quoting, column types, boolean literals and the keyword list
 * are fixed answers to the base class's hooks. getIdentity and isDatabaseExists each open a
 * knowledge connector, use it once and close it. The table, column and user checks all go through
 * count, which borrows a pooled connection and turns any failure into 0, so a failed lookup reads
 * as "does not exist". Table references carry no owner prefix.
 */
package com.valrerio.knowledge.sql;

import com.valrerio.db.Connector;
import com.valrerio.db.DNJDBCConnector;
import com.valrerio.db.pool.DBConnPoolManager;
import com.valrerio.knowledge.db.ConnectionProvider;
import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.object.DNFieldDef;
import com.valrerio.util.DBConnPoolUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * MySQL dialect of the SQL builder: back-quoted identifiers, no owner prefix (the database is the schema), and existence checks read from information_schema of the current database.
 */
public class MySqlConstructSQLAction extends ConstructSQLBaseAction {

    /**
     * Lower-case MySQL reserved words; getDBKeywords hands out this same array rather than a copy,
     * so a change made by one caller is seen by every later call.
     */
    private static final String[] KEYWORDS = new String[]{
        "accessible", "add", "all", "alter", "analyze", "and", "as", "asc", "before", "between", "bigint",
        "binary", "blob", "both", "by", "call", "cascade", "case", "change", "char", "character", "check",
        "collate", "column", "condition", "constraint", "continue", "convert", "create", "cross",
        "current_date", "current_time", "current_timestamp", "current_user", "cursor", "database",
        "databases", "day_hour", "day_minute", "day_second", "dec", "decimal", "declare", "default",
        "delayed", "delete", "desc", "describe", "deterministic", "distinct", "distinctrow", "div", "double",
        "drop", "dual", "each", "else", "elseif", "enclosed", "escaped", "exists", "exit", "explain",
        "false", "fetch", "float", "for", "force", "foreign", "from", "fulltext", "grant", "group", "having",
        "high_priority", "hour_minute", "hour_second", "if", "ignore", "in", "index", "infile", "inner",
        "inout", "insensitive", "insert", "int", "integer", "interval", "into", "is", "iterate", "join",
        "key", "keys", "kill", "leading", "leave", "left", "like", "limit", "lines", "load", "localtime",
        "localtimestamp", "lock", "long", "longblob", "longtext", "loop", "low_priority", "match",
        "mediumint", "minute_second", "mod", "modifies", "natural", "not", "null", "numeric", "on",
        "optimize", "option", "optionally", "or", "order", "out", "outer", "outfile", "precision", "primary",
        "procedure", "purge", "range", "read", "reads", "real", "references", "regexp", "release", "rename",
        "repeat", "replace", "require", "restrict", "return", "revoke", "right", "rlike", "schema",
        "schemas", "select", "sensitive", "separator", "set", "show", "smallint", "spatial", "specific",
        "sql", "sqlexception", "sqlstate", "sqlwarning", "ssl", "starting", "straight_join", "table",
        "terminated", "then", "to", "trailing", "trigger", "true", "undo", "union", "unique", "unlock",
        "unsigned", "update", "usage", "use", "using", "utc_date", "utc_time", "utc_timestamp", "values",
        "varbinary", "varchar", "varying", "when", "where", "while", "with", "write", "xor", "year_month",
        "zerofill"
    };

    @Override
    public int getKnowledgeDBType() {
        // Must stay equal to MySqlKnowledgeFeature.getKnowledgeDBType.
        return 6;
    }

    @Override
    public String changeToDBType(int dataType, int precision) {
        // Maps the builder's type codes to MySQL column types. A string with precision 100 becomes
        // varchar(100), while a precision of 0 or below falls back to varchar(30). Codes 5 to 7
        // have no column type and yield null, and any code not listed also becomes varchar(30).
        switch (dataType) {
            case 1:     //整数
                return "int";
            case 2:     //字符串
                return "varchar(" + (precision > 0 ? precision : 30) + ")";
            case 3:     //布尔
                return "tinyint(1)";
            case 4:     //长整形
                return "bigint";
            case 5:
            case 6:
            case 7:
                return null;
            case 8:     //日期
                return "datetime";
            case 9:     //双精度小数
                return "decimal(20,6)";
            case 10:    //文本
                return "longblob";
        }
        return "varchar(30)";
    }

    @Override
    public String getBooleanFieldStyle(boolean value) {
        // Emits 1 or 0 to match the tinyint(1) column used for booleans.
        return value ? "1" : "0";
    }

    @Override
    public String constructTruncateTableSql(AbstractMetadata objMetadata, boolean isConvertCharset) {
        // addPrefix is empty here, so the statement is just Truncate Table followed by the
        // formatted table name.
        return "Truncate Table " + addPrefix() + formatTableName(objMetadata);
    }

    @Override
    public String[] getDBKeywords() {
        return KEYWORDS;
    }

    @Override
    public String addPrefix() {
        // Empty, so every statement built with it names tables unqualified, and they resolve
        // against the connection's current database.
        return "";
    }

    @Override
    public String getFieldDDLStyle(DNFieldDef fieldDef, List primaryKeys, String fieldDDL) {
        // Builds one column definition: the formatted name, the given type DDL, then a nullability
        // clause. A primary field always gets not null, and any default is dropped. Otherwise a
        // blank default yields null and a non-blank one yields default plus that value. For
        // example, if getDefaultValue gives 0, a non-key int field ends in "int default 0".
        String strDefaultValue = getDefaultValue(fieldDef.getFieldType(), fieldDef.getDefaultValue());
        StringBuffer sb = new StringBuffer();
        sb.append(format(fieldDef.getFieldName())).append(" ").append(fieldDDL);
        if (fieldDef.isPrimaryField()) {
            sb.append(" not null");
        } else if (StringUtils.isBlank(strDefaultValue)) {
            sb.append(" null");
        } else {
            sb.append(" default ").append(strDefaultValue);
        }
        return sb.toString();
    }

    @Override
    public long getIdentity(String volumeName, AbstractMetadata objMetadata, String fieldName, boolean isConvertCharset) {
        StringBuffer sqlBuf = new StringBuffer();
        // Casting to signed makes max compare numerically. With stored values '9' and '10', a text
        // max would give '9', while the cast gives 10.
        sqlBuf.append("SELECT max(cast(")
                .append(formatFieldName(KnowledgeUtil.getFieldDefByFieldName(objMetadata, fieldName)));
        sqlBuf.append(" as signed)) as Id FROM ").append(addPrefix()).append(formatTableName(objMetadata));
        // The volume filter is added only when volumes share one database and the table has a
        // volume id column; otherwise every row of the table is considered.
        if (isVolumesInTheSameDatabase() && objMetadata.isVolumeIdExists()) {
            sqlBuf.append(" WHERE ");
            appendVolumeIdField(sqlBuf, volumeName, objMetadata);
        }
        String sMaxSql = sqlBuf.toString();
        if (isConvertCharset) {
            sMaxSql = KnowledgeUtil.local2DB(sMaxSql);
        }
        Connector connector = null;
        try {
            connector = ConnectionProvider.getInstance().getKnowledgeConnector(volumeName);
        } catch (Exception e) {
            logger.error("failed to get a Connection:" + e.getMessage());
        }
        // Without a connection the method reports 1 and runs nothing.
        if (connector == null) {
            return 1;
        }
        // Starts at 1 so that a failing query also yields 1. The connector is closed in finally
        // whether or not the query succeeds, and a failure while closing is ignored.
        String sId = "1";
        try {
            sId = KnowledgeUtil.getMaxFieldValueBySQL(connector, sMaxSql, objMetadata.getTableName());
        } catch (SQLException sqlE) {
            logger.error("failed to exec getMaxFieldValueBySQL:" + sqlE.getMessage());
        } finally {
            try {
                connector.close();
            } catch (SQLException e) {
            }
        }
        return Long.parseLong(sId);
    }

    @Override
    public String getKeywordLeftPrefix() {
        return "`";
    }

    @Override
    public String getKeywordRightPrefix() {
        return "`";
    }

    @Override
    public String getUpperCaseFunction() {
        return "Upper";
    }

    @Override
    public boolean isDatabaseExists(String databaseName) throws KnowledgeInitException, SQLException {
        // Existence here means a knowledge connector can be obtained for the name: a non-null
        // connector gives true and any exception from obtaining it gives false. The connector is
        // closed before returning, and a SQLException from that close is not caught, so it
        // propagates.
        Connector conn = null;
        try {
            conn = ConnectionProvider.getInstance().getKnowledgeConnector(databaseName);
            return conn != null;
        } catch (Exception e) {
            return false;
        } finally {
            if (conn != null) {
                conn.close();
            }
        }
    }

    @Override
    public boolean isTableExists(String poolName, String owner, String tableName) {
        // Restricting table_schema to database() limits the search to the current connection's
        // database. The name is trimmed so stray spaces do not miss a match.
        return count(poolName, "select count(*) from information_schema.tables where table_schema=database() and table_name=?", tableName.trim(), null) > 0;
    }

    @Override
    public boolean isColumnExists(String poolName, String owner, String tableName, String columnName) {
        return count(poolName, "select count(*) from information_schema.columns where table_schema=database() and table_name=? and column_name=?", tableName.trim(), columnName) > 0;
    }

    @Override
    public boolean isDatabaseUserExists(String volumeName, String userName, boolean isConvertCharset) {
        // Queries the server's mysql.user account table through the volume's knowledge pool. An
        // account defined for several hosts gives a count above 1, which still reads as true.
        return count(DBConnPoolUtil.generateKnowledgePoolKey(volumeName), "select count(*) from mysql.user where user=?", userName, null) > 0;
    }

    /**
     * 在连接池的一个连接上执行带一或两个参数的计数查询，出错时返回0。
     */
    private int count(String poolName, String sql, String value1, String value2) {
        // Borrows a connection from the named pool and unwraps its JDBC connection, so the pool
        // must hand out DNJDBCConnector instances. The second placeholder is bound only when
        // value2 is non-null, which lets one-parameter queries pass null there. An empty result, a
        // missing pool, a failed cast and a query error all give 0.
        Connector connector = null;
        PreparedStatement ps = null;
        try {
            connector = DBConnPoolManager.getInstance().getConnection(poolName);
            ps = ((DNJDBCConnector) connector).getCon().prepareStatement(sql);
            ps.setString(1, value1);
            if (value2 != null) {
                ps.setString(2, value2);
            }
            ResultSet rs = ps.executeQuery();
            return rs.next() ? rs.getInt(1) : 0;
        } catch (Exception e) {
            logger.error("failed to exec " + sql + ":" + e.getMessage());
            return 0;
        } finally {
            try {
                if (ps != null) {
                    ps.close();
                }
                if (connector != null) {
                    connector.close();
                }
            } catch (SQLException e) {
                // ignore
            }
        }
    }
}
