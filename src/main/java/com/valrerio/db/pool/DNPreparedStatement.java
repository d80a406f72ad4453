/*
 * Wraps a driver PreparedStatement so that queries run through a pooled connection return DN
 * result-set wrappers and update the inherited item count. Parameter binding, execution and
 * metadata go straight to the driver. Each method gets the driver statement through psm(), which
 * casts whatever getOriginalStatement returns, and passes its arguments unchanged. DNConnection
 * creates these wrappers for every prepareStatement overload and records them in its statement
 * list. DNCallableStatement extends this class for stored procedures. Parameters are bound by
 * 1-based index and stay bound across executions until clearParameters or a new value replaces
 * them.
 */
package com.valrerio.db.pool;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

public class DNPreparedStatement extends DNStatement implements PreparedStatement {
    /**
     * conn is the owning DNConnection and sm the driver statement; both are handed to DNStatement.
     */
    public DNPreparedStatement(DNConnection conn, PreparedStatement sm) {
        super(conn, sm);
    }

    @Override
    public ResultSet executeQuery() throws SQLException {
        // executeQuery is the only execute method in this class that wraps its result, giving the
        // DNResultSet this statement as its owner.
        DNResultSet rs = new DNResultSet(this, psm().executeQuery());
        if (rs != null) {
            // The count goes up only after the driver query has returned, so a query that throws
            // leaves the count unchanged.
            incItemCount();
        }
        return rs;
    }

    @Override
    public int executeUpdate() throws SQLException {
        // Returns the driver's update count directly and does not touch the item count.
        return psm().executeUpdate();
    }

    @Override
    public void setNull(int parameterIndex, int sqlType) throws SQLException {
        // sqlType is a java.sql.Types code. The driver needs it to bind a typed NULL for the
        // parameter at this index.
        psm().setNull(parameterIndex, sqlType);
    }

    @Override
    public void setBoolean(int parameterIndex, boolean x) throws SQLException {
        psm().setBoolean(parameterIndex, x);
    }

    @Override
    public void setByte(int parameterIndex, byte x) throws SQLException {
        psm().setByte(parameterIndex, x);
    }

    @Override
    public void setShort(int parameterIndex, short x) throws SQLException {
        psm().setShort(parameterIndex, x);
    }

    @Override
    public void setInt(int parameterIndex, int x) throws SQLException {
        psm().setInt(parameterIndex, x);
    }

    @Override
    public void setLong(int parameterIndex, long x) throws SQLException {
        psm().setLong(parameterIndex, x);
    }

    @Override
    public void setFloat(int parameterIndex, float x) throws SQLException {
        psm().setFloat(parameterIndex, x);
    }

    @Override
    public void setDouble(int parameterIndex, double x) throws SQLException {
        psm().setDouble(parameterIndex, x);
    }

    @Override
    public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
        psm().setBigDecimal(parameterIndex, x);
    }

    @Override
    public void setString(int parameterIndex, String x) throws SQLException {
        psm().setString(parameterIndex, x);
    }

    @Override
    public void setBytes(int parameterIndex, byte[] x) throws SQLException {
        psm().setBytes(parameterIndex, x);
    }

    @Override
    public void setDate(int parameterIndex, Date x) throws SQLException {
        psm().setDate(parameterIndex, x);
    }

    @Override
    public void setTime(int parameterIndex, Time x) throws SQLException {
        psm().setTime(parameterIndex, x);
    }

    @Override
    public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
        psm().setTimestamp(parameterIndex, x);
    }

    @Override
    public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException {
        psm().setAsciiStream(parameterIndex, x, length);
    }

    @Override
    public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException {
        // Deprecated in JDBC but still declared by the interface, so it must be implemented; a
        // driver may reject it with SQLFeatureNotSupportedException.
        psm().setUnicodeStream(parameterIndex, x, length);
    }

    @Override
    public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException {
        psm().setBinaryStream(parameterIndex, x, length);
    }

    @Override
    public void clearParameters() throws SQLException {
        // Clears the values bound on the driver statement, so a reused statement does not carry
        // old values into its next run.
        psm().clearParameters();
    }

    @Override
    public void setObject(int parameterIndex, Object x, int targetSqlType, int scale) throws SQLException {
        // The scale matters only for DECIMAL and NUMERIC targets. The driver converts x to
        // targetSqlType before binding it.
        psm().setObject(parameterIndex, x, targetSqlType, scale);
    }

    @Override
    public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
        psm().setObject(parameterIndex, x, targetSqlType);
    }

    @Override
    public void setObject(int parameterIndex, Object x) throws SQLException {
        psm().setObject(parameterIndex, x);
    }

    @Override
    public boolean execute() throws SQLException {
        // Returns the driver's flag as is: true means a result set is available. Unlike
        // executeQuery, it does not bump the item count.
        return psm().execute();
    }

    @Override
    public void addBatch() throws SQLException {
        // Adds the current parameter values to the driver's batch. The batch then runs through
        // executeBatch, and the parameters stay bound for the next row.
        psm().addBatch();
    }

    @Override
    public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException {
        psm().setCharacterStream(parameterIndex, reader, length);
    }

    @Override
    public void setRef(int parameterIndex, Ref x) throws SQLException {
        psm().setRef(parameterIndex, x);
    }

    @Override
    public void setBlob(int parameterIndex, Blob x) throws SQLException {
        psm().setBlob(parameterIndex, x);
    }

    @Override
    public void setClob(int parameterIndex, Clob x) throws SQLException {
        psm().setClob(parameterIndex, x);
    }

    @Override
    public void setArray(int parameterIndex, Array x) throws SQLException {
        psm().setArray(parameterIndex, x);
    }

    @Override
    public ResultSetMetaData getMetaData() throws SQLException {
        // Describes the columns the query would return. JDBC lets a driver return null when it
        // cannot tell before execution.
        return psm().getMetaData();
    }

    @Override
    public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException {
        psm().setDate(parameterIndex, x, cal);
    }

    @Override
    public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException {
        psm().setTime(parameterIndex, x, cal);
    }

    @Override
    public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException {
        psm().setTimestamp(parameterIndex, x, cal);
    }

    @Override
    public void setNull(int paramIndex, int sqlType, String typeName) throws SQLException {
        psm().setNull(paramIndex, sqlType, typeName);
    }

    @Override
    public void setURL(int parameterIndex, URL x) throws SQLException {
        psm().setURL(parameterIndex, x);
    }

    @Override
    public ParameterMetaData getParameterMetaData() throws SQLException {
        // Reports the number, types and modes of the ? markers as the driver understands them.
        return psm().getParameterMetaData();
    }

    /**
     * Casts on each call instead of caching the result. It throws ClassCastException if
     * getOriginalStatement returns something other than a PreparedStatement.
     */
    private PreparedStatement psm() {
        return (PreparedStatement) getOriginalStatement();
    }

    @Override
    public void setRowId(int parameterIndex, RowId x) throws SQLException {
        psm().setRowId(parameterIndex, x);
    }

    @Override
    public void setNString(int parameterIndex, String value) throws SQLException {
        // The N-prefixed setters bind national character data; any conversion is up to the driver.
        psm().setNString(parameterIndex, value);
    }

    @Override
    public void setNCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
        psm().setNCharacterStream(parameterIndex, reader, length);
    }

    @Override
    public void setNClob(int parameterIndex, NClob value) throws SQLException {
        psm().setNClob(parameterIndex, value);
    }

    @Override
    public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {
        psm().setClob(parameterIndex, reader, length);
    }

    @Override
    public void setBlob(int parameterIndex, InputStream x, long length) throws SQLException {
        psm().setBlob(parameterIndex, x, length);
    }

    @Override
    public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {
        psm().setNClob(parameterIndex, reader, length);
    }

    @Override
    public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
        psm().setSQLXML(parameterIndex, xmlObject);
    }

    @Override
    public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
        // The long length form allows streams longer than Integer.MAX_VALUE bytes. The caller must
        // keep the stream open until the driver has read it.
        psm().setAsciiStream(parameterIndex, x, length);
    }

    @Override
    public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
        psm().setBinaryStream(parameterIndex, x, length);
    }

    @Override
    public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
        psm().setCharacterStream(parameterIndex, reader, length);
    }

    @Override
    public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
        // Without a length, the driver reads to the end of the stream. Drivers may reject this
        // form with SQLFeatureNotSupportedException.
        psm().setAsciiStream(parameterIndex, x);
    }

    @Override
    public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
        psm().setBinaryStream(parameterIndex, x);
    }

    @Override
    public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException {
        psm().setCharacterStream(parameterIndex, reader);
    }

    @Override
    public void setNCharacterStream(int parameterIndex, Reader reader) throws SQLException {
        psm().setNCharacterStream(parameterIndex, reader);
    }

    @Override
    public void setClob(int parameterIndex, Reader reader) throws SQLException {
        psm().setClob(parameterIndex, reader);
    }

    @Override
    public void setBlob(int parameterIndex, InputStream x) throws SQLException {
        psm().setBlob(parameterIndex, x);
    }

    @Override
    public void setNClob(int parameterIndex, Reader reader) throws SQLException {
        // Reads the NCLOB content from the reader until its end; the reader stays owned by the
        // caller.
        psm().setNClob(parameterIndex, reader);
    }
}
