/*
 * Helpers for tables built from queries. The helpers read result-set metadata to build CREATE
 * TABLE text and prefix a query with INSERT INTO. They look up tables through JdbcSchema, folding
 * names to the case the dialect expects. They also count rows while adding the elapsed time to
 * Util's database-time total. Other helpers compare a table's columns against the column names a
 * query uses. Most failures are logged or printed, and the helpers return null, -1 or partial
 * results instead of throwing.
 */
package com.valrerio.aggregator.util;

import com.valrerio.aggregator.aggmatcher.JdbcSchema;
import com.valrerio.aggregator.sql.SqlQuery;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

/** 
 * 
 * SQL 相关公共的操作方法  创建 插入等
 */
public class SqlUtil {

    private static final Logger LOGGER = Logger.getLogger( SqlUtil.class );
    /**
     * Returns a SQL "CREATE TABLE" statement for the given query.
     *
     * @param querySQL SQL for query
     * @param newTable Table to be created
     * @param jdbcConnection Database connection
     */
    public static String getCreateTableSqlByQuery(final String querySQL,
            final String newTable,
            final Connection jdbcConnection) {  
        
        final StringBuffer sb = new StringBuffer();
        sb.append( "CREATE TABLE " );
        sb.append( newTable );
        sb.append( " (" );          
        
        ResultSet rs = null;
        
        try {            
            // The query is run only for its metadata; the rows themselves are never read.
            rs = AggUtil.executeQuery( jdbcConnection,
                    querySQL,
                    1,
                    "getCreateTableSqlByQuery:" );
            final ResultSetMetaData md = rs.getMetaData();
            final int n = md.getColumnCount();

            // JDBC metadata columns are 1-based, so each call passes i + 1.
            for (int i = 0; i < n; i++) {
                if (i != 0) {
                    sb.append( ',' );
                }
                sb.append( md.getColumnName( i + 1
                       ) );
                sb.append( ' ' );
                sb.append( md.getColumnTypeName( i + 1
                       ).toUpperCase() );
                // Only character and decimal types get a size suffix, and every other type is
                // written as its bare name. For example, a VARCHAR column of precision 20 becomes
                // "NAME VARCHAR(20)", and DECIMAL with precision 10 and scale 2 becomes
                // "DECIMAL(10,2)".
                switch (md.getColumnType( i + 1 )) {
                    case Types.CHAR:
                    case Types.VARCHAR:
                        sb.append( '(' );
                        sb.append( md.getPrecision( i + 1 ) );
                        sb.append( ')' );
                        break;
                    case Types.DECIMAL:
                        sb.append( '(' );
                        sb.append( md.getPrecision( i + 1 ) );
                        sb.append( "," );
                        sb.append( md.getScale( i + 1 ) );
                        sb.append( ')' );
                        break;
                }

                // Only columnNoNulls adds NOT NULL, so a column whose nullability is unknown is
                // created as nullable.
                if (md.isNullable( i + 1 ) == ResultSetMetaData.columnNoNulls) {
                    sb.append( " NOT NULL" );
                }
            }
            sb.append( ")" );
            return sb.toString();
        } catch (Exception e) {
            LOGGER.error( "getCreateTableSqlByQuery error!", e );
            return null;
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    LOGGER.warn( "can't close ResultSet!" );
                }
            }

        }

    }

    /**
     * Returns a SQL "INSERT INTO" statement for the given query.
     *
     * @param querySQL SQL for query
     * @param newTable Table to insert into
     */
    public static String getInsertIntoSqlByQuery(final String querySQL,
            final String newTable) {
        // The result has no column list, so the query's select list must match the new table's
        // column order, as it does for a table made by getCreateTableSqlByQuery from the same
        // query.
        final StringBuffer sb = new StringBuffer();
        sb.append( "INSERT INTO " );
        sb.append( newTable );
        sb.append( " " );
        sb.append( querySQL );

        return sb.toString();
    }

    public static Iterator getTables(Connection jdbcConnection) {
        JdbcSchema schema = new JdbcSchema( jdbcConnection );
        try {
            // A load failure is only printed, and whatever tables JdbcSchema holds are still
            // returned.
            schema.load();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return schema.getTables();
    }

    public static Iterator getTables(String tableNamePattern, Connection jdbcConnection) {
        JdbcSchema schema = new JdbcSchema( jdbcConnection );
        try {
            SqlQuery.Dialect dialect = SqlQuery.Dialect.create( jdbcConnection );
            // The pattern is lowercased for MySQL and uppercased for Oracle; other dialects keep
            // it as given.
            if (dialect.isMySQL()) {
                tableNamePattern = tableNamePattern.toLowerCase();
            } else if (dialect.isOracle()) {
                tableNamePattern = tableNamePattern.toUpperCase();
            }
            schema.load( tableNamePattern );
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return schema.getTables();
    }

    public static JdbcSchema.Table getTable(String tableName,
            Connection jdbcConnection) {
        JdbcSchema schema = new JdbcSchema( jdbcConnection );
        try {
            SqlQuery.Dialect dialect = SqlQuery.Dialect.create( jdbcConnection );
            if (dialect.isMySQL()) {
                tableName = tableName.toLowerCase();
            } else if (dialect.isOracle()) {
                tableName = tableName.toUpperCase();
            }
            schema.load( tableName );
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        // The lookup uses the case-folded name, so it matches the form the dialect stored.
        return schema.getTable( tableName );
    }

    public static boolean existsTable(String tableName,
            Connection jdbcConnection) {
        // A table exists only when getTable finds it after loading, so a load error also reads as
        // absent.
        if (getTable( tableName, jdbcConnection ) != null) {
            return true;
        }
        return false;
    }

    /**
     * 
     * @param tableName 表或者视图等
     * @param jdbcConnection 数据库连接
     */
    public static int getNumberOfRows(String tableName,
            Connection jdbcConnection) {

        int recordsCount = 0;
        final long start = System.currentTimeMillis();
        ResultSet rs = null;
        PreparedStatement prest = null;
        try {
            // The table name is appended as-is, so it may be any table, view or other FROM
            // expression.
            final String sql = new StringBuilder().append( "SELECT COUNT(*) FROM " ).
                    append( tableName ).toString();

            // The result set and the statement are both closed in the finally block.
            prest = jdbcConnection.prepareStatement( sql );
            rs = prest.executeQuery();
            // If the query returns no row, the count stays 0.
            if (rs.next()) {
                recordsCount = rs.getInt( 1 );
            }

        } catch (SQLException s) {
            // -1 separates a failed query, such as a missing table, from an empty table, which
            // gives 0.
            recordsCount = -1;
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug( new StringBuilder().append( "[" ).append( tableName ).
                        append( "] does not exists!" ).toString() );
            }
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    LOGGER.warn( "can't close ResultSet!" );
                }
            }
            if (prest != null) {
                try {
                    prest.close();
                } catch (SQLException e) {
                    LOGGER.warn( "can't close PreparedStatement!" );
                }
            }
        }

        final long end = System.currentTimeMillis();
        final long elapsed = end - start;
        // The elapsed time is added even when the query failed.
        Util.addDatabaseTime( elapsed );

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug( new StringBuilder().append( "[" ).append( tableName ).
                    append( "]'s RecordsCount:" ).append( recordsCount ).
                    append( "," ).append( elapsed ).append( " ms" ).toString() );
        }

        return recordsCount;
    }

    /**
     * 分别执行两条SQL语句 用于比较两者的执行效率
     * @param srcSql 源查询SQL语句
     * @param dstSql 对应的聚合查询SQL
     */
    public static void compareExecuteCost(String srcSql, String dstSql,
            Connection jdbcConnection) {
        try {
            // Both statements run in order on the same connection; an SQLException from the first
            // skips the second.
            AggUtil.executeQuery( jdbcConnection, srcSql, "srcSql" );
            
            AggUtil.executeQuery( jdbcConnection, dstSql, "dstSql" );

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 
     * 检查查询中使用的字段是否都包含在物化表中
     * @param dbTable   物化表
     * @param columns 查询中使用的字段
     * @return true 为都包含 否则不包含
     */
    public static boolean checkColumns(JdbcSchema.Table dbTable, Map columns) {
        boolean match = true;
        try {
            // A load failure is printed but the check goes on with whatever columns the table
            // already holds.
            dbTable.load();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug( dbTable.toString() );
            LOGGER.debug( columns.keySet().toString() );
        }
        // Each query column is tried as given, then uppercased, then lowercased. The loop stops at
        // the first one none of these match; an empty map yields true.
        Iterator it = columns.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry e = (Map.Entry) it.next();
            String columnName = (String) e.getKey();
            if (!dbTable.constainsColumn( columnName )) {
                if (!dbTable.constainsColumn( columnName.toUpperCase() )) {
                    if (!dbTable.constainsColumn( columnName.toLowerCase() )) {
                        match = false;
                        break;
                    }
                }
            }

        }
        return match;
    }

    /**
     * 比较物化表中的列数(不计 FACT_COUNT)与查询中的列数
     * 返回 0 表示两者列数相同
     * 返回小于 0 表示物化表中的列少于查询中的列
     * 返回大于 0 表示物化表中的列多于查询中的列
     */
    public static int compareColumnSize(JdbcSchema.Table dbTable, Map columns) {
        int dbTableColumnSize = dbTable.getColumnMap().size();
        int mapColumnSize = columns.size();
        // Only the exact name FACT_COUNT is excluded. For example, a table with five columns
        // including FACT_COUNT, checked against three query columns, gives 4 - 3 = 1.
        if (dbTable.constainsColumn( "FACT_COUNT" )) {
            dbTableColumnSize--;
        }
        return dbTableColumnSize - mapColumnSize;
    }

    public static void main(String[] args) {
    }
}
