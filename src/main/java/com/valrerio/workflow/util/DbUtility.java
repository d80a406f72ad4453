/*
 * Registry of named databases plus helpers that run a query against one of them. At class load, a
 * static initializer registers "user" from UserConfiguration, and add registers further names.
 * Each DbProperty creates one pooled BoneCP DataSource on the first getSource call and reuses it
 * afterwards. executeSql copies the whole result into a DataTable. executeScalar returns the first
 * column of the first row, or DbNull.value. Checked SQLExceptions from both are rethrown as
 * RuntimeException.
 */
package com.valrerio.workflow.util;

import com.valrerio.core.data.DbNull;
import com.valrerio.workflow.userintf.UserConfiguration;
import com.jolbox.bonecp.BoneCPDataSource;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;

import javax.sql.DataSource;

public final class DbUtility {
    /**
     * Connection settings for one database; the pool is built from them on first use.
     */
    public static class DbProperty {
        public DbProperty(String driver, String url, String userName, String password) {
            super();
            this.driver = driver;
            this.url = url;
            this.userName = userName;
            this.password = password;
        }

        private String driver;
        private String url;
        private String userName;
        private String password;
        private DataSource source;

        /**
         * Synchronized so that concurrent first calls build a single pool. Two partitions of 2 to
         * 20 connections give 4 to 40 connections, acquired one at a time.
         */
        final synchronized DataSource getSource() {
            if (source == null) {
                BoneCPDataSource ds = new BoneCPDataSource();
                ds.setDriverClass(driver);
                ds.setJdbcUrl(url);
                ds.setUsername(userName);
                ds.setPassword(password);
                ds.setAcquireIncrement(1);
                ds.setMinConnectionsPerPartition(2);
                ds.setMaxConnectionsPerPartition(20);
                ds.setPartitionCount(2);
                source = ds;
            }
            return source;
        }
    }

    public final static String USER_DB_NAME = "user";

    /**
     * Maps a name to its settings. It is filled with "user" during static initialization, before
     * any other method can run.
     */
    private static HashMap<String, DbProperty> dbMap;
    static {
        init();
    }

    private DbUtility() {

    }

    private static synchronized void init() {
        dbMap = new HashMap<>();
        DbProperty p = new DbProperty(UserConfiguration.getDriver(), UserConfiguration.getUrl(),
                UserConfiguration.getUserName(), UserConfiguration.getPassword());
        dbMap.put(USER_DB_NAME, p);
    }

    /**
     * Registering an existing name replaces its settings, together with the pool built for them.
     */
    public static synchronized void add(String name, DbProperty property) {
        dbMap.put(name, property);
    }

    /**
     * try-with-resources closes the result set, statement and connection in that order, and only
     * after createDataTable has copied every row. The returned table does not need the connection.
     */
    private static DataTable getDataTable(DataSource source, String sql) throws SQLException {
        try (Connection conn = source.getConnection();
                Statement stmt = conn.createStatement();
                ResultSet set = stmt.executeQuery(sql);) {
            return DataTable.createDataTable(set);
        }
    }

    public static DataTable executeSql(DataSource source, String sql) {
        try {
            return getDataTable(source, sql);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        } finally {
        }
    }

    /**
     * An unknown name gives null. The name-based executeSql and executeScalar then pass that null
     * on, and the getConnection call on it throws NullPointerException.
     */
    public static DataSource getDataSource(String name) {
        DbProperty p = dbMap.get(name);
        if (p == null) {
            return null;
        }
        return p.getSource();
    }

    public static DataTable executeSql(String name, String sql) {
        DataSource source = getDataSource(name);
        return executeSql(source, sql);
    }

    public static Object executeScalar(String name, String sql) {
        DataSource source = getDataSource(name);
        try {
            return executeScalar(source, sql);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        } finally {
        }
    }

    /**
     * The result stays DbNull.value when the query has no columns or no rows. Only the first row's
     * first column is read, so a BIGINT count yields a Long and a DECIMAL yields a Double.
     */
    private static Object executeScalar(DataSource source, String sql) throws SQLException {
        Object result = DbNull.value;
        try (Connection conn = source.getConnection();
                Statement stmt = conn.createStatement();
                ResultSet set = stmt.executeQuery(sql);) {

            ResultSetMetaData metaData = set.getMetaData();
            if (metaData.getColumnCount() >= 1) {
                int type = metaData.getColumnType(1);
                String name = metaData.getColumnName(1);

                FieldInfo info = new FieldInfo(name, type);
                if (set.next()) {
                    result = DataTable.getValue(set, info, 1);
                }
            }
        }

        return result;
    }
}
