/*
 * Supplies the Sybase dialect for building knowledge-store SQL: it maps internal type codes to
 * column types, quotes reserved words with brackets, adds owner prefixes, and builds field DDL
 * fragments and truncate statements. It also queries the sysobjects, syscolumns and sysusers
 * catalogs to check whether things exist. Each method overrides ConstructSQLBaseAction and relies
 * on helpers from it such as format, formatTableName, getDefaultValue and appendVolumeIdField.
 * Methods that touch the database borrow a connector for each call and mostly report failure as
 * false or as the value 1 instead of throwing.
 */
package com.valrerio.knowledge.sql;

import com.valrerio.db.Connector;
import com.valrerio.db.DNDataset;
import com.valrerio.db.pool.DBConnPoolManager;
import com.valrerio.knowledge.config.Config;
import com.valrerio.knowledge.db.ConnectionProvider;
import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.object.DNFieldDef;
import com.valrerio.util.DBConnPoolUtil;

import java.sql.SQLException;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class SybaseConstructSQLAction extends ConstructSQLBaseAction {
    /**
     * Reserved words handed out by getDBKeywords so callers can tell which identifiers need the
     * square-bracket quoting defined below; every entry is lower case.
     */
    private static final String[] KEYWORDS = new String[]{
        "add", "all", "alter", "and", "any", "arith_overflow", "as", "asc", "at", "authorization",
        "avg", "begin", "between", "break", "browse", "bulk", "by", "cascade", "case", "char_convert", "check",
        "checkpoint", "close", "clustered", "coalesce", "commit", "compute", "confirm", "connect", "constraint",
        "continue", "controlrow", "convert", "count", "create", "current", "cursor", "proxy_table", "database", "dbcc", "deallocate",
        "declare", "default", "delete", "desc", "disk", "distinct", "drop", "dummy", "dump", "else",
        "end", "endtran", "errlvl", "errordata", "errorexit", "escape", "except", "exclusive", "exec", "execute",
        "exists", "exit", "exp_row_size", "external", "fetch", "fillfactor", "for", "foreign", "from", "goto", "grant",
        "group", "having", "holdlock", "identity", "identity_start", "if", "in", "index", "insert", "install", "intersect",
        "into", "is", "isolation", "jar", "join", "key", "kill", "level", "like", "lineno",
        "load", "lock", "max", "max_rows_per_page", "min", "mirror", "mirrorexit", "national", "identity_gap", "noholdlock",
        "nonclustered", "not", "null", "nullif", "numeric_truncation", "of", "off", "offsets", "on", "once",
        "online", "only", "open", "option", "or", "order", "over", "partition", "perm", "permanent",
        "plan", "prepare", "primary", "print", "privileges", "proc", "procedure", "processexit", "public",
        "raiserror", "read", "readpast", "readtext", "reconfigure", "references", "remove", "reorg", "replace",
        "quiesce", "reservepagegap", "return", "revoke", "role", "rollback", "rowcount", "rows", "rule", "save",
        "schema", "select", "set", "setuser", "shared", "shutdown", "some", "statistics", "stripe",
        "sum", "syb_identity", "syb_restree", "syb_terminate", "table", "temp", "temporary", "textsize", "to", "tran",
        "transaction", "trigger", "truncate", "tsequal", "union", "unique", "unpartition", "update", "use", "replication",
        "user", "user_option", "using", "values", "varying", "view", "waitfor", "when", "where", "while",
        "with", "work", "writetext","modify","deterministic","inout","out","output","returns","stringsize","xmltest","xmlextract","xmlparse"
    };

    @Override
    public int getKnowledgeDBType() {
        // Same value that SybaseKnowledgeFeature.getKnowledgeDBType returns, so both report one
        // type for this dialect.
        return 1;
    }

    @Override
    public String changeToDBType(int dataType, int precision){
        // Maps internal type codes to Sybase column types; for example, code 2 with precision 0
        // gives nvarchar(30) and with precision 50 gives nvarchar(50). Codes 5 to 7 have no column
        // type and yield null, and any code outside 1 to 10 falls through to nvarchar(30).
        switch(dataType){
            case 1:     //整数
                return "int";
            case 2:     //字符串
                int len = precision > 0 ? precision : 30;
                return "nvarchar(" + len + ")";
            case 3:     //布尔
                return "bit";
            case 4:     //长整形
                // Twenty digits with no scale cover any 64-bit long, whose values reach 19 digits.
                return "numeric(20,0)";
            case 5:
            case 6:
            case 7:
                return null;
            case 8:     //日期
                return "datetime";
            case 9:     //双精度小数
                // Scale 6 leaves 14 digits before the decimal point.
                return "numeric(20,6)";
            case 10:    //文本
                return "image";
        }
        return "nvarchar(30)";
    }

    @Override
    public String getBooleanFieldStyle(boolean value) {
        // Literal for a bit column (type code 3 above), which stores booleans as 1 or 0.
        return value?"1":"0";
    }

    @Override
    public String constructTruncateTableSql(AbstractMetadata objMetadata, boolean isConvertCharset) {
        // Produces, for example, Truncate Table owner.tablename when addPrefix yields an owner, or
        // the bare formatted table name otherwise.
        StringBuffer sb = new StringBuffer();
        sb.append("Truncate Table ");
        sb.append(addPrefix());
        sb.append(formatTableName(objMetadata));
        return sb.toString();
    }

    @Override
    public String[] getDBKeywords() {
        return KEYWORDS;
    }

    /**
     * 添加前缀
     * @return String
     */
    @Override
    public String addPrefix() {
        String sOwner = Config.KNOWLEDGE_TABLE_OWNER;
        // A prefix is added only when an owner is configured, is not blank, and differs (ignoring
        // case) from the configured database user; otherwise names stay unqualified.
        if (sOwner != null && sOwner.trim().length() > 0 && !sOwner.equalsIgnoreCase(Config.KNOWLEDGE_DB_USER)) {
            return sOwner + ".";
        } else {
            return "";
        }
    }

    @Override
    public String getFieldDDLStyle(DNFieldDef fieldDef, List primaryKeys, String fieldDDL) {
        // Primary key columns are declared not null and never get a default clause. Other columns
        // get default X when getDefaultValue returns non-blank text, and an explicit null
        // otherwise. For example, a non-key field with DDL nvarchar(30) and no default yields its
        // formatted name followed by nvarchar(30) null.
        boolean isPrimaryKey = fieldDef.isPrimaryField();
        String strDefaultValue = getDefaultValue(fieldDef.getFieldType(), fieldDef.getDefaultValue());

        StringBuffer sb = new StringBuffer();
        sb.append(format(fieldDef.getFieldName()));
        sb.append(" ").append(fieldDDL);
        if (isPrimaryKey) {
            sb.append(" not null");
        } else {
            if (StringUtils.isBlank(strDefaultValue)) {
                sb.append(" null");
            } else {
                sb.append(" default ").append(strDefaultValue);
            }
        }
        return sb.toString();
    }

   @Override
   public long getIdentity(String volumeName,AbstractMetadata objMetadata, String fieldName,boolean isConvertCharset) {
        StringBuffer sqlBuf =new StringBuffer();
        // Builds SELECT max(CONVERT(int, field)) as Id FROM table; the CONVERT makes max compare
        // the values as integers.
        sqlBuf.append("SELECT max(CONVERT(int,")
                .append(formatFieldName(KnowledgeUtil.getFieldDefByFieldName(objMetadata,fieldName)));
        sqlBuf.append(")) as Id FROM ").append(formatTableName(objMetadata));
        //对于单库单表的情形，MaxId必然要在聚集卷ID的范围内
        if (isVolumesInTheSameDatabase() && objMetadata.isVolumeIdExists()) {//volumeId
            sqlBuf.append(" WHERE ");
            appendVolumeIdField(sqlBuf, volumeName, objMetadata);
        }
        String sMaxSql = sqlBuf.toString();
        // Conversion is applied to the finished statement, after any WHERE clause is appended.
        if (isConvertCharset) {
            sMaxSql = KnowledgeUtil.local2DB(sMaxSql);
        }
        //parepare connection
        Connector connector = null;
        try {
            connector = ConnectionProvider.getInstance().getKnowledgeConnector(volumeName);
        } catch (Exception e) {
            logger.error("failed to get a Connection:"+e.getMessage());
        }

        // Without a connector the method returns 1; a failing query also leaves sId at "1", so
        // callers get 1 in both failure cases.
        if (connector == null) {
            return 1;
        }
        //get max id
        String sId = "1";
        try {
            sId = KnowledgeUtil.getMaxFieldValueBySQL(connector, sMaxSql, objMetadata.getTableName());
        } catch (SQLException sqlE) {
            logger.error("failed to exec getMaxFieldValueBySQL:"+sqlE.getMessage());
        } finally {
            // The connector is closed whether or not the query succeeds, and close errors are only
            // logged.
            try {
                connector.close();
            } catch (Exception e) {
                logger.error("failed to close the Connection:"+e.getMessage());
            }
        }
        return Long.parseLong(sId);
    }

    @Override
    public String getKeywordLeftPrefix() {
        // Left and right halves of the quoting pair, so a reserved name such as user would be
        // written [user].
        return "[";
    }

    @Override
    public String getKeywordRightPrefix() {
        return "]";
    }


    /**
     * get upper case function
     * @return fuction string
     */
    @Override
    public String getUpperCaseFunction() {
        return "Upper";
    }

    @Override
    public boolean isDatabaseExists(String databaseName) throws KnowledgeInitException, SQLException {
        Connector conn = null;
        // Existence is probed by switching to the database with use. Any failure to get the
        // connector or to run use counts as absent, and the connector is closed in finally if one
        // was obtained.
        try {
            conn = ConnectionProvider.getInstance().getKnowledgeConnector(databaseName);
            conn.execSql("use " + databaseName);
        } catch (Exception e) {
            return false;
        } finally {
            if (conn != null) {
                conn.close();
            }
        }
        return true;
    }

    @Override
    public boolean isTableExists(String poolName, String owner, String tableName){
        boolean isExists = false;
        try {
            DNDataset ds = null;
            Connector connector = null;
            try {
                // Counts user tables (sysobjects type 'U') whose name equals the trimmed name,
                // with single quotes doubled inside the literal; a SQLException leaves the result
                // false.
                connector = DBConnPoolManager.getInstance().getConnection(poolName);
                ds = DBConnPoolManager.getInstance().getDataset(connector);
                ds.open("select count(*) as aValue from sysobjects where type='U' and name='" + tableName.trim().replace("'", "''") + "'");
                // The first column of the first row holds the count, and any count above zero
                // means present.
                isExists = Integer.parseInt(ds.getRow()[0]) > 0;
            } finally {
                if (ds != null) {
                    ds.close();
                }
            }
        } catch (SQLException e) {
        }
        return isExists;
    }

    @Override
    public boolean isColumnExists(String poolName, String owner, String tableName, String columnName){
        boolean isExists = false;
        try {
            DNDataset ds = null;
            Connector connector = null;
            try {
                connector = DBConnPoolManager.getInstance().getConnection(poolName);
                ds = DBConnPoolManager.getInstance().getDataset(connector);
                // The subquery resolves the user table's object id so the column is looked up only
                // within that table; unlike the table name, the column name is not trimmed.
                String sSql = "select count(*) as aValue from syscolumns where id=(select id from sysobjects where type='U' and name='" + tableName.trim().replace("'", "''") + "') ";
                sSql += " and name='" + StringUtils.replace(columnName, "'", "''") + "'";
                ds.open(sSql);
                isExists = Integer.parseInt(ds.getRow()[0]) > 0;
            } finally {
                if (ds != null) {
                    ds.close();
                }
            }
        } catch (SQLException e) {
        }
        return isExists;
    }
    /**
     * 检查数据库用户是否存在
     * @param volumeName String
     * @param userName String
     * @return boolean
     */
    @Override
    public boolean isDatabaseUserExists(String volumeName, String userName, boolean isConvertCharset) {
        String sql = null;
        try {
            // Quotes in the user name are doubled before it is embedded.
            sql = "SELECT count(*) as myId FROM sysusers where name='" + StringUtils.replace(userName, "'", "''") + "'";
            if (isConvertCharset) {
                sql = KnowledgeUtil.local2DB(sql);
            }
            DNDataset ds = null;
            Connector connector = null;
            try {
                // The pool is chosen by the knowledge pool key derived from the volume name.
                connector = DBConnPoolManager.getInstance().getConnection(DBConnPoolManager.getInstance().getPool(DBConnPoolUtil.generateKnowledgePoolKey(volumeName)));
                ds = DBConnPoolManager.getInstance().getDataset(connector);
                ds.open(sql);
                // An empty result answers false, and so does any exception, including a
                // non-numeric count.
                if (ds.eof()) {
                    return false;
                } else {
                    int result = Integer.parseInt(ds.getField(0).getValue());
                    return result > 0;
                }
            } finally {
                if (ds != null) {
                    ds.close();
                }
            }
        } catch (Exception e) {
            return false;
        }
    }

}
