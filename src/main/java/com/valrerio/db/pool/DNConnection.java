/*
 * Wraps a driver Connection so that every Statement, PreparedStatement and CallableStatement it
 * creates is a DN wrapper recorded in smList. That list lets the pool count, inspect and close a
 * connection's statements together. Each creation method first builds the driver statement, then
 * wraps it with this connection as owner, and then appends it to smList under the list's lock.
 * removeStatement takes entries out, and close() closes every remaining entry before closing the
 * driver connection. getItemCount, getStatement and getItemInfo read the same list under the same
 * lock. lastActiveTime holds a timestamp that callers set and read. The other Connection methods
 * forward to the driver unchanged.
 */
package com.valrerio.db.pool;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * Through ICounter it reports its tracked statements as items, and through IDNConnection it
 * exposes them by index.
 */
public class DNConnection implements IDNConnection, ICounter {

    /**
     * The driver connection, set once in the constructor. Every forwarded call and close() act on
     * it.
     */
    private Connection conn = null;
    /**
     * Holds live statement wrappers in creation order. Every entry is a DNStatement or a subclass,
     * because only the creation methods below add to it. Adds, removes and reads synchronize on
     * the list itself.
     */
    private ArrayList smList;
    /**
     * The single-argument constructor passes null, which overwrites this empty-string default.
     */
    public String poolName = "";
    /**
     * Starts at construction time, so a new connection counts as just used.
     */
    private long lastActiveTime = System.currentTimeMillis();

    public DNConnection(Connection conn) {
        this(conn, null);
    }

    public DNConnection(Connection conn, String poolName) {
        this.conn = conn;
        this.smList = new ArrayList();
        this.poolName = poolName;
    }
    /**
     * The number of statements created here that have not yet been removed or cleared by close().
     */
    @Override
    public int getItemCount() {
        synchronized (smList) {
            return smList.size();
        }
    }

    /**
     * An out-of-range index returns null instead of throwing; for example, index 3 on a list of
     * size 3 gives null. The cast holds because only DN statement wrappers are ever added.
     */
    @Override
    public DNStatement getStatement(int index) {
        synchronized (smList) {
            if (index < 0 || index >= smList.size()) {
                return null;
            }
            return (DNStatement) smList.get(index);
        }
    }

    @Override
    public long getLastActiveTime() {
        return this.lastActiveTime;
    }

    /**
     * The caller supplies the time. It should come from System.currentTimeMillis, the same clock
     * as the field's initial value, so that comparisons between the two make sense.
     */
    @Override
    public synchronized void setLastActiveTime(long time) {
        this.lastActiveTime = time;
    }

    @Override
    public Statement createStatement() throws SQLException {
        // The driver call runs first, so if it throws, nothing is wrapped and nothing is added to
        // smList.
        Statement sm = new DNStatement(this, conn.createStatement());
        if (sm != null) {
            // Adding under the list lock stops concurrent statement creators from corrupting the
            // ArrayList.
            synchronized (smList) {
                smList.add(sm);
            }
        }
        return sm;
    }

    @Override
    public PreparedStatement prepareStatement(String sql) throws SQLException {
        // Same registration pattern as createStatement, but produces the prepared wrapper that
        // counts result sets from executeQuery.
        PreparedStatement psm = new DNPreparedStatement(this, conn.prepareStatement(sql));
        if (psm != null) {
            synchronized (smList) {
                smList.add(psm);
            }
        }
        return psm;
    }

    @Override
    public CallableStatement prepareCall(String sql) throws SQLException {
        // Callable statements are registered too, so close() and getItemInfo also cover
        // stored-procedure calls.
        CallableStatement csm = new DNCallableStatement(this, conn.prepareCall(sql));
        if (csm != null) {
            synchronized (smList) {
                smList.add(csm);
            }
        }
        return csm;
    }

    @Override
    public String nativeSQL(String sql) throws SQLException {
        return conn.nativeSQL(sql);
    }

    @Override
    public void setAutoCommit(boolean autoCommit) throws SQLException {
        conn.setAutoCommit(autoCommit);
    }

    @Override
    public boolean getAutoCommit() throws SQLException {
        return conn.getAutoCommit();
    }

    @Override
    public void commit() throws SQLException {
        conn.commit();
    }

    @Override
    public void rollback() throws SQLException {
        conn.rollback();
    }

    /**
     * Closes tracked statements in list order, then empties the list. The finally block still
     * closes the driver connection if the loop throws an unchecked exception.
     */
    @Override
    public synchronized void close() throws SQLException {
        try {
            Statement sm = null;
            for (int i = 0; i < smList.size(); i++) {
                sm = (Statement) smList.get(i);
                if (sm != null) {
                    try {
                        // Ignoring a statement's SQLException lets the remaining statements and
                        // the connection still be closed.
                        sm.close();
                    } catch (SQLException se) {
                    }
                }
            }
            // Clearing after the loop drops every wrapper, including those whose close failed, so
            // getItemCount returns 0 afterwards.
            smList.clear();
        } finally {
            // The isClosed check means a second close() call skips closing the driver connection
            // again.
            if (!conn.isClosed()) {
                conn.close();
            }
        }
    }

    @Override
    public boolean isClosed() throws SQLException {
        return conn.isClosed();
    }

    @Override
    public DatabaseMetaData getMetaData() throws SQLException {
        return conn.getMetaData();
    }

    @Override
    public void setReadOnly(boolean readOnly) throws SQLException {
        conn.setReadOnly(readOnly);
    }

    @Override
    public boolean isReadOnly() throws SQLException {
        return conn.isReadOnly();
    }

    @Override
    public void setCatalog(String catalog) throws SQLException {
        conn.setCatalog(catalog);
    }

    @Override
    public String getCatalog() throws SQLException {
        return conn.getCatalog();
    }

    @Override
    public void setTransactionIsolation(int level) throws SQLException {
        conn.setTransactionIsolation(level);
    }

    @Override
    public int getTransactionIsolation() throws SQLException {
        return conn.getTransactionIsolation();
    }

    @Override
    public SQLWarning getWarnings() throws SQLException {
        return conn.getWarnings();
    }

    @Override
    public void clearWarnings() throws SQLException {
        conn.clearWarnings();
    }

    @Override
    public Statement createStatement(int resultSetType, int resultSetConcurrency)
            throws SQLException {
        // The result-set type and concurrency go to the driver; the wrapper and its registration
        // are the same as in the no-argument form.
        Statement sm = new DNStatement(this, conn.createStatement(resultSetType, resultSetConcurrency));
        if (sm != null) {
            synchronized (smList) {
                smList.add(sm);
            }
        }
        return sm;
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int resultSetType,
            int resultSetConcurrency) throws SQLException {
        PreparedStatement psm = new DNPreparedStatement(this, conn.prepareStatement(sql, resultSetType, resultSetConcurrency));
        if (psm != null) {
            synchronized (smList) {
                smList.add(psm);
            }
        }
        return psm;
    }

    @Override
    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency)
            throws SQLException {
        CallableStatement csm = new DNCallableStatement(this, conn.prepareCall(sql, resultSetType, resultSetConcurrency));
        if (csm != null) {
            synchronized (smList) {
                smList.add(csm);
            }
        }
        return csm;
    }

    @Override
    public Map getTypeMap() throws SQLException {
        return conn.getTypeMap();
    }

    @Override
    public void setTypeMap(Map map) throws SQLException {
        conn.setTypeMap(map);
    }

    @Override
    public void setHoldability(int holdability) throws SQLException {
        conn.setHoldability(holdability);
    }

    @Override
    public int getHoldability() throws SQLException {
        return conn.getHoldability();
    }

    @Override
    public Savepoint setSavepoint() throws SQLException {
        return conn.setSavepoint();
    }

    @Override
    public Savepoint setSavepoint(String name) throws SQLException {
        return conn.setSavepoint(name);
    }

    @Override
    public void rollback(Savepoint savepoint) throws SQLException {
        conn.rollback(savepoint);
    }

    @Override
    public void releaseSavepoint(Savepoint savepoint) throws SQLException {
        conn.releaseSavepoint(savepoint);
    }

    @Override
    public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability)
            throws SQLException {
        Statement sm = new DNStatement(this, conn.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability));
        if (sm != null) {
            synchronized (smList) {
                smList.add(sm);
            }
        }
        return sm;
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int resultSetType,
            int resultSetConcurrency, int resultSetHoldability)
            throws SQLException {
        PreparedStatement psm = new DNPreparedStatement(this, conn.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability));
        if (psm != null) {
            synchronized (smList) {
                smList.add(psm);
            }
        }
        return psm;
    }

    @Override
    public PreparedStatement prepareStatement(String sql,
            int autoGeneratedKeys) throws SQLException {
        PreparedStatement psm = new DNPreparedStatement(this, conn.prepareStatement(sql, autoGeneratedKeys));
        if (psm != null) {
            synchronized (smList) {
                smList.add(psm);
            }
        }
        return psm;
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int[] columnIndexes)
            throws SQLException {
        PreparedStatement psm = new DNPreparedStatement(this, conn.prepareStatement(sql, columnIndexes));
        if (psm != null) {
            synchronized (smList) {
                smList.add(psm);
            }
        }
        return psm;
    }

    @Override
    public PreparedStatement prepareStatement(String sql, String[] columnNames)
            throws SQLException {
        PreparedStatement psm = new DNPreparedStatement(this, conn.prepareStatement(sql, columnNames));
        if (psm != null) {
            synchronized (smList) {
                smList.add(psm);
            }
        }
        return psm;
    }

    @Override
    public CallableStatement prepareCall(String sql, int resultSetType,
            int resultSetConcurrency, int resultSetHoldability)
            throws SQLException {
        CallableStatement csm = new DNCallableStatement(this, conn.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability));
        if (csm != null) {
            synchronized (smList) {
                smList.add(csm);
            }
        }
        return csm;
    }

    /**
     * ArrayList.remove(Object) matches by equals and removes only the first match; a null argument
     * is ignored. Being protected gives classes in this package access to unregister statements.
     */
    protected void removeStatement(Statement sm) {
        if (sm != null) {
            synchronized (smList) {
                smList.remove(sm);
            }
        }
    }

    /**
     * Builds one InfoStatement per tracked statement, filled from that statement's own
     * getItemInfo. All of it runs under the list lock, so the snapshot is consistent. When no
     * statements are tracked, it returns an empty array, not null.
     */
    @Override
    public InfoStatement[] getItemInfo() {
        DNStatement sm = null;
        InfoStatement infoSm = null;
        List list = new ArrayList();
        synchronized (smList) {
            int size = smList.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    sm = (DNStatement) smList.get(i);
                    if (sm != null) {
                        infoSm = new InfoStatement();
                        infoSm.setItems(sm.getItemInfo());
                        list.add(infoSm);
                    }
                }
            }
        }
        // Passing a zero-length array makes toArray allocate a typed InfoStatement[] of exactly
        // the list's size.
        return (InfoStatement[]) list.toArray(new InfoStatement[0]);
    }

    @Override
    public Clob createClob() throws SQLException {
        return conn.createClob();
    }

    @Override
    public Blob createBlob() throws SQLException {
        return conn.createBlob();
    }

    @Override
    public NClob createNClob() throws SQLException {
        return conn.createNClob();
    }

    @Override
    public SQLXML createSQLXML() throws SQLException {
        return conn.createSQLXML();
    }

    /**
     * seconds is the driver's timeout for the check; under JDBC, 0 means no timeout.
     */
    @Override
    public boolean isValid(int seconds) throws SQLException {
        return conn.isValid(seconds);
    }

    @Override
    public void setClientInfo(String name, String value) throws SQLClientInfoException {
        conn.setClientInfo(name, value);
    }

    @Override
    public void setClientInfo(Properties properties) throws SQLClientInfoException {
        conn.setClientInfo(properties);
    }

    @Override
    public String getClientInfo(String name) throws SQLException {
        return conn.getClientInfo(name);
    }

    @Override
    public Properties getClientInfo() throws SQLException {
        return conn.getClientInfo();
    }

    @Override
    public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
        return conn.createArrayOf(typeName, elements);
    }

    @Override
    public Struct createStruct(String typeName, Object[] elements) throws SQLException {
        return conn.createStruct(typeName, elements);
    }

    @Override
    public void setSchema(String schema) throws SQLException {
        conn.setSchema(schema);
    }

    @Override
    public String getSchema() throws SQLException {
        return conn.getSchema();
    }

    /**
     * abort goes straight to the driver and, unlike close(), neither closes nor clears the
     * statements in smList.
     */
    @Override
    public void abort(Executor executor) throws SQLException {
        conn.abort(executor);
    }

    @Override
    public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
        conn.setNetworkTimeout(executor, milliseconds);
    }

    @Override
    public int getNetworkTimeout() throws SQLException {
        return conn.getNetworkTimeout();
    }

    /**
     * unwrap and isWrapperFor ask only the driver connection, so their answers describe the driver
     * object, not this wrapper.
     */
    @Override
    public <T> T unwrap(Class<T> type) throws SQLException {
        return conn.unwrap(type);
    }

    @Override
    public boolean isWrapperFor(Class<?> type) throws SQLException {
        return conn.isWrapperFor(type);
    }
}
