/*
 * Generates SQL Server SQL fragments for the shared SQL builder and answers schema questions
 * against a live connection. Fixed hook answers cover bracket quoting, column types, boolean
 * literals and keywords. addPrefix reads the table owner and the login user from the knowledge
 * Config on each call, so a change there affects the next statement built. getIdentity and
 * isDatabaseExists open and close their own knowledge connector. The table, column and user checks
 * go through count on a pooled connection, where any failure gives 0 and so reads as "does not
 * exist".
 */
package com.valrerio.knowledge.sql;

import com.valrerio.db.Connector;
import com.valrerio.db.DNJDBCConnector;
import com.valrerio.db.pool.DBConnPoolManager;
import com.valrerio.knowledge.config.Config;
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
 * SQL Server dialect of the SQL builder: bracket-quoted identifiers, owner prefix only when it differs from the login user, and existence checks read from sysobjects, syscolumns and sysusers.
 */
public class SQLServerConstructSQLAction extends ConstructSQLBaseAction {

    /**
     * Lower-case Transact-SQL reserved words; getDBKeywords returns this same array, not a copy.
     */
    private static final String[] KEYWORDS = new String[]{
        "add", "all", "alter", "and", "any", "as", "asc", "authorization", "backup", "begin", "between",
        "break", "browse", "bulk", "by", "cascade", "case", "check", "checkpoint", "close", "clustered",
        "coalesce", "collate", "column", "commit", "compute", "constraint", "contains", "containstable",
        "continue", "convert", "create", "cross", "current", "current_date", "current_time",
        "current_timestamp", "current_user", "cursor", "database", "dbcc", "deallocate", "declare",
        "default", "delete", "deny", "desc", "disk", "distinct", "distributed", "double", "drop", "dump",
        "else", "end", "errlvl", "escape", "except", "exec", "execute", "exists", "exit", "external",
        "fetch", "file", "fillfactor", "for", "foreign", "freetext", "freetexttable", "from", "full",
        "function", "goto", "grant", "group", "having", "holdlock", "identity", "identity_insert",
        "identitycol", "if", "in", "index", "inner", "insert", "intersect", "into", "is", "join", "key",
        "kill", "left", "like", "lineno", "load", "merge", "national", "nocheck", "nonclustered", "not",
        "null", "nullif", "of", "off", "offsets", "on", "open", "opendatasource", "openquery", "openrowset",
        "openxml", "option", "or", "order", "outer", "over", "percent", "pivot", "plan", "precision",
        "primary", "print", "proc", "procedure", "public", "raiserror", "read", "readtext", "reconfigure",
        "references", "replication", "restore", "restrict", "return", "revert", "revoke", "right",
        "rollback", "rowcount", "rowguidcol", "rule", "save", "schema", "select", "session_user", "set",
        "setuser", "shutdown", "some", "statistics", "system_user", "table", "tablesample", "textsize",
        "then", "to", "top", "tran", "transaction", "trigger", "truncate", "tsequal", "union", "unique",
        "unpivot", "update", "updatetext", "use", "user", "values", "varying", "view", "waitfor", "when",
        "where", "while", "with", "writetext"
    };

    @Override
    public int getKnowledgeDBType() {
        // Must stay equal to SQLServerKnowledgeFeature.getKnowledgeDBType.
        return 4;
    }

    @Override
    public String changeToDBType(int dataType, int precision) {
        // Maps type codes to SQL Server types. Strings use nvarchar so text is stored as Unicode,
        // with a precision of 0 or below falling back to nvarchar(30). Long becomes numeric(20,0)
        // and text becomes image. Codes 5 to 7 yield null, and unlisted codes yield nvarchar(30).
        switch (dataType) {
            case 1:     //整数
                return "int";
            case 2:     //字符串
                return "nvarchar(" + (precision > 0 ? precision : 30) + ")";
            case 3:     //布尔
                return "bit";
            case 4:     //长整形
                return "numeric(20,0)";
            case 5:
            case 6:
            case 7:
                return null;
            case 8:     //日期
                return "datetime";
            case 9:     //双精度小数
                return "numeric(20,6)";
            case 10:    //文本
                return "image";
        }
        return "nvarchar(30)";
    }

    @Override
    public String getBooleanFieldStyle(boolean value) {
        // 1 and 0 are the literals a bit column takes.
        return value ? "1" : "0";
    }

    @Override
    public String constructTruncateTableSql(AbstractMetadata objMetadata, boolean isConvertCharset) {
        // The owner prefix from addPrefix, when there is one, comes directly before the formatted
        // table name.
        return "Truncate Table " + addPrefix() + formatTableName(objMetadata);
    }

    @Override
    public String[] getDBKeywords() {
        return KEYWORDS;
    }

    @Override
    public String addPrefix() {
        // Qualifies tables with the configured owner only when it is non-blank and differs,
        // ignoring case, from the database user. Owner dbo with user sa gives "dbo.", owner SA
        // with user sa gives "", and a blank owner gives "". A null database user never equals the
        // owner, so in that case the prefix is added.
        String sOwner = Config.KNOWLEDGE_TABLE_OWNER;
        if (sOwner != null && sOwner.trim().length() > 0 && !sOwner.equalsIgnoreCase(Config.KNOWLEDGE_DB_USER)) {
            return sOwner + ".";
        }
        return "";
    }

    @Override
    public String getFieldDDLStyle(DNFieldDef fieldDef, List primaryKeys, String fieldDDL) {
        // Same nullability rule as the MySQL builder: a primary field gets not null and loses its
        // default, a blank default gives null, and otherwise the clause is default plus the value.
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
        // CONVERT to bigint makes max compare numbers rather than text, so '10' beats '9'.
        sqlBuf.append("SELECT max(CONVERT(bigint,")
                .append(formatFieldName(KnowledgeUtil.getFieldDefByFieldName(objMetadata, fieldName)));
        sqlBuf.append(")) as Id FROM ").append(addPrefix()).append(formatTableName(objMetadata));
        // The volume filter is added only when volumes share one database and the table has a
        // volume id column.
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
        // A failed query leaves 1. The connector is closed in finally, and any failure while
        // closing it is ignored.
        String sId = "1";
        try {
            sId = KnowledgeUtil.getMaxFieldValueBySQL(connector, sMaxSql, objMetadata.getTableName());
        } catch (SQLException sqlE) {
            logger.error("failed to exec getMaxFieldValueBySQL:" + sqlE.getMessage());
        } finally {
            try {
                connector.close();
            } catch (Exception e) {
                // ignore
            }
        }
        return Long.parseLong(sId);
    }

    @Override
    public String getKeywordLeftPrefix() {
        return "[";
    }

    @Override
    public String getKeywordRightPrefix() {
        return "]";
    }

    @Override
    public String getUpperCaseFunction() {
        return "Upper";
    }

    @Override
    public boolean isDatabaseExists(String databaseName) throws KnowledgeInitException, SQLException {
        // A non-null knowledge connector means true and any exception while obtaining it means
        // false. A SQLException from the close in finally propagates to the caller.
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
        // type='U' limits sysobjects to user tables. The match is on name only, so a table of that
        // name under any owner counts.
        return count(poolName, "select count(*) from sysobjects where type='U' and name=?", tableName.trim(), null) > 0;
    }

    @Override
    public boolean isColumnExists(String poolName, String owner, String tableName, String columnName) {
        // The subquery finds the user table's id and the outer query matches the column name
        // within it. When no such table exists, the id comparison matches nothing and the count is
        // 0.
        return count(poolName, "select count(*) from syscolumns where id=(select id from sysobjects where type='U' and name=?) and name=?", tableName.trim(), columnName) > 0;
    }

    @Override
    public boolean isDatabaseUserExists(String volumeName, String userName, boolean isConvertCharset) {
        // sysusers lists the users of the database that the volume's pool connects to.
        return count(DBConnPoolUtil.generateKnowledgePoolKey(volumeName), "select count(*) from sysusers where name=?", userName, null) > 0;
    }

    /**
     * 在连接池的一个连接上执行带一或两个参数的计数查询，出错时返回0。
     */
    private int count(String poolName, String sql, String value1, String value2) {
        // Borrows a pooled connection and unwraps its JDBC connection through DNJDBCConnector.
        // value2 is bound only when non-null, for the two-placeholder column query. Any failure,
        // including a failed cast, yields 0.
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
