/*
 * Wraps a driver CallableStatement so that stored-procedure calls made through a pooled
 * DNConnection keep the bookkeeping inherited from DNPreparedStatement and DNStatement, while
 * every CallableStatement-specific operation is forwarded unchanged. Each method here gets the
 * wrapped object through csm() and passes its arguments straight through. Results, nulls and
 * SQLExceptions therefore come from the driver, with no translation or caching in between.
 * DNConnection.prepareCall builds these instances and registers them in the connection's statement
 * list. Index-based setters, execution and the inherited statement state come from the
 * superclasses. As with any CallableStatement, out parameters must be registered before execution
 * and read after it.
 */
package com.valrerio.db.pool;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * Sits at the end of the chain DNStatement, DNPreparedStatement, DNCallableStatement, so one
 * object serves as both a PreparedStatement wrapper and a CallableStatement.
 */
public class DNCallableStatement extends DNPreparedStatement implements CallableStatement {

    /**
     * The driver statement goes to the DNPreparedStatement constructor, which only needs a
     * PreparedStatement. csm() casts it back to CallableStatement, so that cast holds as long as
     * getOriginalStatement returns the object passed here.
     */
    public DNCallableStatement(DNConnection dnConn, CallableStatement csm) {
        super(dnConn, csm);
    }

    /**
     * Registers an out parameter by its 1-based position. Under JDBC this must happen before the
     * statement runs, so the driver knows which SQL type to fetch back.
     */
    public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException {
        csm().registerOutParameter(parameterIndex, sqlType);
    }

    /**
     * The scale form is for NUMERIC and DECIMAL outputs and sets the digits after the decimal
     * point; for example, scale 2 makes a value of 12.5 come back as 12.50.
     */
    public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException {
        csm().registerOutParameter(parameterIndex, sqlType, scale);
    }

    @Override
    public boolean wasNull() throws SQLException {
        // Refers to the last out parameter read through any getter on this wrapper, because every
        // read reaches the same driver object. Call it right after a primitive getter such as
        // getInt, which returns 0 for SQL NULL.
        return csm().wasNull();
    }

    @Override
    public String getString(int parameterIndex) throws SQLException {
        return csm().getString(parameterIndex);
    }

    @Override
    public boolean getBoolean(int parameterIndex) throws SQLException {
        return csm().getBoolean(parameterIndex);
    }

    @Override
    public byte getByte(int parameterIndex) throws SQLException {
        return csm().getByte(parameterIndex);
    }

    @Override
    public short getShort(int parameterIndex) throws SQLException {
        return csm().getShort(parameterIndex);
    }

    @Override
    public int getInt(int parameterIndex) throws SQLException {
        return csm().getInt(parameterIndex);
    }

    @Override
    public long getLong(int parameterIndex) throws SQLException {
        return csm().getLong(parameterIndex);
    }

    @Override
    public float getFloat(int parameterIndex) throws SQLException {
        return csm().getFloat(parameterIndex);
    }

    @Override
    public double getDouble(int parameterIndex) throws SQLException {
        return csm().getDouble(parameterIndex);
    }

    @Deprecated
    @Override
    public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException {
        // Must be implemented because the CallableStatement interface declares it. The scale
        // argument reaches the driver unchanged.
        return csm().getBigDecimal(parameterIndex, scale);
    }

    @Override
    public byte[] getBytes(int parameterIndex) throws SQLException {
        return csm().getBytes(parameterIndex);
    }

    @Override
    public Date getDate(int parameterIndex) throws SQLException {
        return csm().getDate(parameterIndex);
    }

    @Override
    public Time getTime(int parameterIndex) throws SQLException {
        return csm().getTime(parameterIndex);
    }

    @Override
    public Timestamp getTimestamp(int parameterIndex) throws SQLException {
        return csm().getTimestamp(parameterIndex);
    }

    @Override
    public Object getObject(int parameterIndex) throws SQLException {
        // The out value comes back exactly as the driver produces it. Unlike executeQuery in
        // DNPreparedStatement, nothing here wraps it in DNResultSet or bumps the item count.
        return csm().getObject(parameterIndex);
    }

    @Override
    public BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
        return csm().getBigDecimal(parameterIndex);
    }

    @Override
    public Object getObject(int parameterIndex, Map map) throws SQLException {
        // The type map applies only to this one call, to map user-defined types for this
        // parameter; it is passed through as a raw Map.
        return csm().getObject(parameterIndex, map);
    }

    @Override
    public Ref getRef(int parameterIndex) throws SQLException {
        return csm().getRef(parameterIndex);
    }

    @Override
    public Blob getBlob(int parameterIndex) throws SQLException {
        return csm().getBlob(parameterIndex);
    }

    @Override
    public Clob getClob(int parameterIndex) throws SQLException {
        return csm().getClob(parameterIndex);
    }

    @Override
    public Array getArray(int parameterIndex) throws SQLException {
        return csm().getArray(parameterIndex);
    }

    @Override
    public Date getDate(int parameterIndex, Calendar cal) throws SQLException {
        // The Calendar forms let the driver build the value in the calendar's time zone instead of
        // the JVM default; the calendar is forwarded as given.
        return csm().getDate(parameterIndex, cal);
    }

    @Override
    public Time getTime(int parameterIndex, Calendar cal) throws SQLException {
        return csm().getTime(parameterIndex, cal);
    }

    @Override
    public Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException {
        return csm().getTimestamp(parameterIndex, cal);
    }

    @Override
    public void registerOutParameter(int paramIndex, int sqlType, String typeName)
            throws SQLException {
        // typeName is for user-defined and REF out parameters, for example the name of an SQL
        // STRUCT type.
        csm().registerOutParameter(paramIndex, sqlType, typeName);
    }

    @Override
    public void registerOutParameter(String parameterName, int sqlType) throws SQLException {
        // The name-based forms address parameters by the names the procedure declares rather than
        // by position. JDBC does not require drivers to accept a mix of names and indexes on one
        // statement, so use one style per statement.
        csm().registerOutParameter(parameterName, sqlType);
    }

    @Override
    public void registerOutParameter(String parameterName, int sqlType,
            int scale) throws SQLException {
        csm().registerOutParameter(parameterName, sqlType, scale);
    }

    @Override
    public void registerOutParameter(String parameterName, int sqlType,
            String typeName) throws SQLException {
        csm().registerOutParameter(parameterName, sqlType, typeName);
    }

    @Override
    public URL getURL(int parameterIndex) throws SQLException {
        return csm().getURL(parameterIndex);
    }

    /**
     * The name-based setters live here because DNPreparedStatement only provides the index-based
     * ones. Each one forwards to the driver with no conversion.
     */
    @Override
    public void setURL(String parameterName, URL val) throws SQLException {
        csm().setURL(parameterName, val);
    }

    @Override
    public void setNull(String parameterName, int sqlType) throws SQLException {
        // sqlType is a java.sql.Types code. The driver decides how to bind the typed NULL to the
        // named parameter.
        csm().setNull(parameterName, sqlType);
    }

    @Override
    public void setBoolean(String parameterName, boolean x) throws SQLException {
        csm().setBoolean(parameterName, x);
    }

    @Override
    public void setByte(String parameterName, byte x) throws SQLException {
        csm().setByte(parameterName, x);
    }

    @Override
    public void setShort(String parameterName, short x) throws SQLException {
        csm().setShort(parameterName, x);
    }

    @Override
    public void setInt(String parameterName, int x) throws SQLException {
        csm().setInt(parameterName, x);
    }

    @Override
    public void setLong(String parameterName, long x) throws SQLException {
        csm().setLong(parameterName, x);
    }

    @Override
    public void setFloat(String parameterName, float x) throws SQLException {
        csm().setFloat(parameterName, x);
    }

    @Override
    public void setDouble(String parameterName, double x) throws SQLException {
        csm().setDouble(parameterName, x);
    }

    @Override
    public void setBigDecimal(String parameterName, BigDecimal x) throws SQLException {
        csm().setBigDecimal(parameterName, x);
    }

    @Override
    public void setString(String parameterName, String x) throws SQLException {
        csm().setString(parameterName, x);
    }

    @Override
    public void setBytes(String parameterName, byte[] x) throws SQLException {
        csm().setBytes(parameterName, x);
    }

    @Override
    public void setDate(String parameterName, Date x) throws SQLException {
        csm().setDate(parameterName, x);
    }

    @Override
    public void setTime(String parameterName, Time x) throws SQLException {
        csm().setTime(parameterName, x);
    }

    @Override
    public void setTimestamp(String parameterName, Timestamp x) throws SQLException {
        csm().setTimestamp(parameterName, x);

    }

    @Override
    public void setAsciiStream(String parameterName, InputStream x, int length) throws SQLException {
        // The stream stays owned by the caller and must remain open until the driver has read it,
        // which may be as late as execution. With the int length form, the driver reads length
        // bytes.
        csm().setAsciiStream(parameterName, x, length);
    }

    @Override
    public void setBinaryStream(String parameterName, InputStream x,
            int length) throws SQLException {
        csm().setBinaryStream(parameterName, x, length);
    }

    @Override
    public void setObject(String parameterName, Object x, int targetSqlType,
            int scale) throws SQLException {
        // The scale applies to DECIMAL and NUMERIC targets. The driver converts x to targetSqlType
        // before binding it.
        csm().setObject(parameterName, x, targetSqlType, scale);
    }

    @Override
    public void setObject(String parameterName, Object x, int targetSqlType)
            throws SQLException {
        csm().setObject(parameterName, x, targetSqlType);
    }

    @Override
    public void setObject(String parameterName, Object x) throws SQLException {
        csm().setObject(parameterName, x);
    }

    @Override
    public void setCharacterStream(String parameterName, Reader reader,
            int length) throws SQLException {
        csm().setCharacterStream(parameterName, reader, length);
    }

    @Override
    public void setDate(String parameterName, Date x, Calendar cal)
            throws SQLException {
        csm().setDate(parameterName, x, cal);
    }

    @Override
    public void setTime(String parameterName, Time x, Calendar cal)
            throws SQLException {
        csm().setTime(parameterName, x, cal);
    }

    @Override
    public void setTimestamp(String parameterName, Timestamp x, Calendar cal)
            throws SQLException {
        csm().setTimestamp(parameterName, x, cal);
    }

    @Override
    public void setNull(String parameterName, int sqlType, String typeName)
            throws SQLException {
        // typeName is needed when the named parameter has a user-defined or REF type, so the
        // driver can bind a correctly typed NULL.
        csm().setNull(parameterName, sqlType, typeName);
    }

    @Override
    public String getString(String parameterName) throws SQLException {
        // The name-based getters mirror the index-based ones above and read the same out values
        // held by the driver after execution.
        return csm().getString(parameterName);
    }

    @Override
    public boolean getBoolean(String parameterName) throws SQLException {
        return csm().getBoolean(parameterName);
    }

    @Override
    public byte getByte(String parameterName) throws SQLException {
        return csm().getByte(parameterName);
    }

    @Override
    public short getShort(String parameterName) throws SQLException {
        return csm().getShort(parameterName);
    }

    @Override
    public int getInt(String parameterName) throws SQLException {
        return csm().getInt(parameterName);
    }

    @Override
    public long getLong(String parameterName) throws SQLException {
        return csm().getLong(parameterName);
    }

    @Override
    public float getFloat(String parameterName) throws SQLException {
        return csm().getFloat(parameterName);
    }

    @Override
    public double getDouble(String parameterName) throws SQLException {
        return csm().getDouble(parameterName);
    }

    @Override
    public byte[] getBytes(String parameterName) throws SQLException {
        return csm().getBytes(parameterName);
    }

    @Override
    public Date getDate(String parameterName) throws SQLException {
        return csm().getDate(parameterName);
    }

    @Override
    public Time getTime(String parameterName) throws SQLException {
        return csm().getTime(parameterName);
    }

    @Override
    public Timestamp getTimestamp(String parameterName) throws SQLException {
        return csm().getTimestamp(parameterName);
    }

    @Override
    public Object getObject(String parameterName) throws SQLException {
        return csm().getObject(parameterName);
    }

    @Override
    public BigDecimal getBigDecimal(String parameterName) throws SQLException {
        return csm().getBigDecimal(parameterName);
    }

    @Override
    public Object getObject(String parameterName, Map map) throws SQLException {
        // Works like the index-based map variant; the map affects only this read.
        return csm().getObject(parameterName, map);
    }

    @Override
    public Ref getRef(String parameterName) throws SQLException {
        return csm().getRef(parameterName);
    }

    @Override
    public Blob getBlob(String parameterName) throws SQLException {
        return csm().getBlob(parameterName);
    }

    @Override
    public Clob getClob(String parameterName) throws SQLException {
        return csm().getClob(parameterName);
    }

    @Override
    public Array getArray(String parameterName) throws SQLException {
        return csm().getArray(parameterName);
    }

    @Override
    public Date getDate(String parameterName, Calendar cal) throws SQLException {
        return csm().getDate(parameterName, cal);
    }

    @Override
    public Time getTime(String parameterName, Calendar cal) throws SQLException {
        return csm().getTime(parameterName, cal);
    }

    @Override
    public Timestamp getTimestamp(String parameterName, Calendar cal)
            throws SQLException {
        return csm().getTimestamp(parameterName, cal);
    }

    @Override
    public URL getURL(String parameterName) throws SQLException {
        // Returns the driver's URL object. Drivers that do not support DATALINK values report this
        // through SQLException.
        return csm().getURL(parameterName);
    }

    /**
     * Fetches and casts the wrapped statement on every call instead of keeping a typed field, so
     * each forwarding method sees whatever getOriginalStatement returns at that moment. The cast
     * throws ClassCastException if that object is not a CallableStatement.
     */
    private CallableStatement csm() {
        return (CallableStatement) getOriginalStatement();
    }

    @Override
    public RowId getRowId(int parameterIndex) throws SQLException {
        // The RowId forms forward the driver's own RowId object, whose format depends on the
        // driver.
        return csm().getRowId(parameterIndex);
    }

    @Override
    public RowId getRowId(String parameterName) throws SQLException {
        return csm().getRowId(parameterName);
    }

    @Override
    public void setRowId(String parameterName, RowId x) throws SQLException {
        csm().setRowId(parameterName, x);
    }

    @Override
    public void setNString(String parameterName, String value) throws SQLException {
        // The N-prefixed setters bind national character data and leave any character-set
        // conversion to the driver.
        csm().setNString(parameterName, value);
    }

    @Override
    public void setNCharacterStream(String parameterName, Reader reader, long length) throws SQLException {
        // The long length form takes lengths above Integer.MAX_VALUE. The reader must stay open
        // until the driver has consumed it.
        csm().setNCharacterStream(parameterName, reader, length);
    }

    @Override
    public void setNClob(String parameterName, NClob value) throws SQLException {
        csm().setNClob(parameterName, value);
    }

    @Override
    public void setClob(String parameterName, Reader reader, long length) throws SQLException {
        csm().setClob(parameterName, reader, length);
    }

    @Override
    public void setBlob(String parameterName, InputStream x, long length) throws SQLException {
        csm().setBlob(parameterName, x, length);
    }

    @Override
    public void setNClob(String parameterName, Reader reader, long length) throws SQLException {
        csm().setNClob(parameterName, reader, length);
    }

    @Override
    public NClob getNClob(int parameterIndex) throws SQLException {
        return csm().getNClob(parameterIndex);
    }

    @Override
    public NClob getNClob(String parameterName) throws SQLException {
        return csm().getNClob(parameterName);
    }

    @Override
    public void setSQLXML(String parameterName, SQLXML xmlObject) throws SQLException {
        csm().setSQLXML(parameterName, xmlObject);
    }

    @Override
    public SQLXML getSQLXML(int parameterIndex) throws SQLException {
        return csm().getSQLXML(parameterIndex);
    }

    @Override
    public SQLXML getSQLXML(String parameterName) throws SQLException {
        return csm().getSQLXML(parameterName);
    }

    @Override
    public String getNString(int parameterIndex) throws SQLException {
        return csm().getNString(parameterIndex);
    }

    @Override
    public String getNString(String parameterName) throws SQLException {
        return csm().getNString(parameterName);
    }

    @Override
    public Reader getNCharacterStream(int parameterIndex) throws SQLException {
        return csm().getNCharacterStream(parameterIndex);
    }

    @Override
    public Reader getNCharacterStream(String parameterName) throws SQLException {
        return csm().getNCharacterStream(parameterName);
    }

    @Override
    public Reader getCharacterStream(int parameterIndex) throws SQLException {
        return csm().getCharacterStream(parameterIndex);
    }

    @Override
    public Reader getCharacterStream(String parameterName) throws SQLException {
        return csm().getCharacterStream(parameterName);
    }

    /**
     * The Blob and Clob object forms bind existing LOB objects, such as ones from
     * Connection.createBlob, rather than reading a stream.
     */
    @Override
    public void setBlob(String parameterName, Blob x) throws SQLException {
        csm().setBlob(parameterName, x);
    }

    @Override
    public void setClob(String parameterName, Clob x) throws SQLException {
        csm().setClob(parameterName, x);
    }

    @Override
    public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException {
        csm().setAsciiStream(parameterName, x, length);
    }

    @Override
    public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException {
        csm().setBinaryStream(parameterName, x, length);
    }

    @Override
    public void setCharacterStream(String parameterName, Reader reader, long length) throws SQLException {
        csm().setCharacterStream(parameterName, reader, length);
    }

    /**
     * The setters without a length let the driver read until the end of the stream. JDBC allows a
     * driver to reject them with SQLFeatureNotSupportedException.
     */
    @Override
    public void setAsciiStream(String parameterName, InputStream x) throws SQLException {
        csm().setAsciiStream(parameterName, x);
    }

    @Override
    public void setBinaryStream(String parameterName, InputStream x) throws SQLException {
        csm().setBinaryStream(parameterName, x);
    }

    @Override
    public void setCharacterStream(String parameterName, Reader reader) throws SQLException {
        csm().setCharacterStream(parameterName, reader);
    }

    @Override
    public void setNCharacterStream(String parameterName, Reader reader) throws SQLException {
        csm().setNCharacterStream(parameterName, reader);
    }

    @Override
    public void setClob(String parameterName, Reader reader) throws SQLException {
        csm().setClob(parameterName, reader);
    }

    @Override
    public void setBlob(String parameterName, InputStream x) throws SQLException {
        csm().setBlob(parameterName, x);
    }

    @Override
    public void setNClob(String parameterName, Reader reader) throws SQLException {
        csm().setNClob(parameterName, reader);
    }

    /**
     * Asks the driver to convert the out value to type, for example Integer.class. JDBC reports a
     * conversion it does not support as an SQLException.
     */
    @Override
    public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException {
        return csm().getObject(parameterIndex, type);
    }

    /**
     * Same typed conversion as above, looked up by parameter name instead of index.
     */
    @Override
    public <T> T getObject(String parameterName, Class<T> type) throws SQLException {
        return csm().getObject(parameterName, type);
    }
}
