/*
 * Wraps a driver ResultSet so that the pooled DNStatement that produced it can keep count of its
 * open result sets. Apart from close and getStatement, every method passes its call and arguments
 * unchanged to the wrapped object, so values, cursor position, updates and exceptions all come
 * from the driver. close closes the driver's result set and calls the statement's decItemCount
 * once per wrapper, guarded by the closed flag. getStatement returns the DNStatement rather than
 * the driver's statement, so navigation from a result set stays inside the wrapped objects.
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
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * 数据连接池系统专用的ResultSet<br>
 * 它包装原始ResultSet，关闭时让所属的DNStatement减少一个打开的结果集；其余方法交给原始ResultSet
 */
public class DNResultSet implements ResultSet {
	/**
	 * 所属的statement
	 */
	private DNStatement statement;
	/**
	 * 被包装的原始ResultSet
	 */
	private ResultSet rs;
	/**
	 * Becomes true only after a close whose rs.close() returned normally. After that, further
	 * close calls still reach the driver but no longer call decItemCount, so the statement's count
	 * drops by exactly one per wrapper.
	 */
	private boolean closed = false;

	/**
	 * Neither argument is checked. A null rs makes every forwarded call, close included, throw a
	 * NullPointerException. A null statement goes unnoticed until the first close reaches
	 * decItemCount, after rs has already been closed.
	 */
	public DNResultSet(DNStatement statement, ResultSet rs) {
		this.statement = statement;
		this.rs = rs;
	}

	/**
	 * Counts down the statement's open result sets once, however often this is called.
	 */
	@Override
	public void close() throws SQLException {
		// The driver close runs before the flag test on every call. If it throws, closed stays
		// false and decItemCount is skipped, so a later close retries both. If it succeeds, the
		// count is lowered in the same call.
		rs.close();
		if (!closed) {
			closed = true;
			statement.decItemCount();
		}
	}

	/**
	 * The wrapping DNStatement, so getConnection() leads back to the pooled connection.
	 */
	@Override
	public Statement getStatement() throws SQLException {
		return statement;
	}

	@Override
	public boolean next() throws SQLException {
		// Moving past the last row only returns false. It neither closes the driver result set nor
		// lowers the statement's count, so callers must still call close to give the count back.
		return rs.next();
	}

	@Override
	public boolean wasNull() throws SQLException {
		// Reports on the last value read from rs, whichever path read it. Every getter of this
		// wrapper reads the same driver object, so call this right after the getter whose value it
		// should judge.
		return rs.wasNull();
	}

	@Override
	public String getString(int columnIndex) throws SQLException {
		// JDBC column indexes start at 1. This getter and every index and label getter after it
		// return exactly what the driver returns, with no charset conversion, trimming or null
		// replacement in between.
		return rs.getString(columnIndex);
	}

	@Override
	public boolean getBoolean(int columnIndex) throws SQLException {
		return rs.getBoolean(columnIndex);
	}

	@Override
	public byte getByte(int columnIndex) throws SQLException {
		return rs.getByte(columnIndex);
	}

	@Override
	public short getShort(int columnIndex) throws SQLException {
		return rs.getShort(columnIndex);
	}

	@Override
	public int getInt(int columnIndex) throws SQLException {
		return rs.getInt(columnIndex);
	}

	@Override
	public long getLong(int columnIndex) throws SQLException {
		// As with the other primitive getters, a SQL NULL comes back as the driver's zero value,
		// here 0. Only wasNull, called straight after, tells it apart from a stored zero.
		return rs.getLong(columnIndex);
	}

	@Override
	public float getFloat(int columnIndex) throws SQLException {
		return rs.getFloat(columnIndex);
	}

	@Override
	public double getDouble(int columnIndex) throws SQLException {
		return rs.getDouble(columnIndex);
	}

	@Override
	public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
		// JDBC deprecates this overload with a scale. It is forwarded like the rest, and
		// getBigDecimal(int) further down is the form without a scale.
		return rs.getBigDecimal(columnIndex, scale);
	}

	@Override
	public byte[] getBytes(int columnIndex) throws SQLException {
		return rs.getBytes(columnIndex);
	}

	@Override
	public Date getDate(int columnIndex) throws SQLException {
		// The value is built in the driver's default time zone. The Calendar overloads further
		// down pass a calendar to the driver when another zone is needed.
		return rs.getDate(columnIndex);
	}

	@Override
	public Time getTime(int columnIndex) throws SQLException {
		return rs.getTime(columnIndex);
	}

	@Override
	public Timestamp getTimestamp(int columnIndex) throws SQLException {
		return rs.getTimestamp(columnIndex);
	}

	@Override
	public InputStream getAsciiStream(int columnIndex) throws SQLException {
		// Streams come straight from the driver. Under JDBC they should be read before the next
		// getter or cursor move on this result set. Closing this wrapper closes rs and, with it,
		// any stream still open.
		return rs.getAsciiStream(columnIndex);
	}

	@Override
	public InputStream getUnicodeStream(int columnIndex) throws SQLException {
		// JDBC deprecates getUnicodeStream. It is still forwarded, so whether it works depends on
		// the driver.
		return rs.getUnicodeStream(columnIndex);
	}

	@Override
	public InputStream getBinaryStream(int columnIndex) throws SQLException {
		return rs.getBinaryStream(columnIndex);
	}

	@Override
	public String getString(String columnLabel) throws SQLException {
		// The label overloads leave matching to the driver, including case and duplicate labels.
		// findColumn, further down, shows which index the driver picks for a given label.
		return rs.getString(columnLabel);
	}

	@Override
	public boolean getBoolean(String columnLabel) throws SQLException {
		return rs.getBoolean(columnLabel);
	}

	@Override
	public byte getByte(String columnLabel) throws SQLException {
		return rs.getByte(columnLabel);
	}

	@Override
	public short getShort(String columnLabel) throws SQLException {
		return rs.getShort(columnLabel);
	}

	@Override
	public int getInt(String columnLabel) throws SQLException {
		return rs.getInt(columnLabel);
	}

	@Override
	public long getLong(String columnLabel) throws SQLException {
		return rs.getLong(columnLabel);
	}

	@Override
	public float getFloat(String columnLabel) throws SQLException {
		return rs.getFloat(columnLabel);
	}

	@Override
	public double getDouble(String columnLabel) throws SQLException {
		return rs.getDouble(columnLabel);
	}

	@Override
	public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException {
		return rs.getBigDecimal(columnLabel, scale);
	}

	@Override
	public byte[] getBytes(String columnLabel) throws SQLException {
		return rs.getBytes(columnLabel);
	}

	@Override
	public Date getDate(String columnLabel) throws SQLException {
		return rs.getDate(columnLabel);
	}

	@Override
	public Time getTime(String columnLabel) throws SQLException {
		return rs.getTime(columnLabel);
	}

	@Override
	public Timestamp getTimestamp(String columnLabel) throws SQLException {
		return rs.getTimestamp(columnLabel);
	}

	@Override
	public InputStream getAsciiStream(String columnLabel) throws SQLException {
		return rs.getAsciiStream(columnLabel);
	}

	@Override
	public InputStream getUnicodeStream(String columnLabel) throws SQLException {
		return rs.getUnicodeStream(columnLabel);
	}

	@Override
	public InputStream getBinaryStream(String columnLabel) throws SQLException {
		return rs.getBinaryStream(columnLabel);
	}

	@Override
	public SQLWarning getWarnings() throws SQLException {
		// Returns only the warnings chained on the driver result set. Warnings on the DNStatement
		// or its connection are read through those objects.
		return rs.getWarnings();
	}

	@Override
	public void clearWarnings() throws SQLException {
		rs.clearWarnings();
	}

	@Override
	public String getCursorName() throws SQLException {
		// The cursor name is the driver's; this wrapper neither renames nor records it.
		return rs.getCursorName();
	}

	@Override
	public ResultSetMetaData getMetaData() throws SQLException {
		// The driver's metadata describes rs directly. This wrapper adds or hides no columns, so
		// counts, labels and types match the forwarded getters.
		return rs.getMetaData();
	}

	@Override
	public Object getObject(int columnIndex) throws SQLException {
		// The driver's default type mapping picks the Java class of the value; nothing is
		// converted here.
		return rs.getObject(columnIndex);
	}

	@Override
	public Object getObject(String columnLabel) throws SQLException {
		return rs.getObject(columnLabel);
	}

	@Override
	public int findColumn(String columnLabel) throws SQLException {
		// An unknown label throws the driver's SQLException. As in every forwarded method here,
		// nothing is caught, logged or translated, so the caller sees the driver's exceptions and
		// messages as they are.
		return rs.findColumn(columnLabel);
	}

	@Override
	public Reader getCharacterStream(int columnIndex) throws SQLException {
		return rs.getCharacterStream(columnIndex);
	}

	@Override
	public Reader getCharacterStream(String columnLabel) throws SQLException {
		return rs.getCharacterStream(columnLabel);
	}

	@Override
	public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
		return rs.getBigDecimal(columnIndex);
	}

	@Override
	public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
		return rs.getBigDecimal(columnLabel);
	}

	@Override
	public boolean isBeforeFirst() throws SQLException {
		// Cursor queries read the driver's cursor. JDBC lets a driver leave isBeforeFirst
		// unsupported on a forward-only result set.
		return rs.isBeforeFirst();
	}

	@Override
	public boolean isAfterLast() throws SQLException {
		return rs.isAfterLast();
	}

	@Override
	public boolean isFirst() throws SQLException {
		return rs.isFirst();
	}

	@Override
	public boolean isLast() throws SQLException {
		return rs.isLast();
	}

	@Override
	public void beforeFirst() throws SQLException {
		// Backward and absolute moves need a scrollable result set. Its type is fixed when the
		// statement runs and this wrapper cannot change it, so on a forward-only result the driver
		// throws.
		rs.beforeFirst();
	}

	@Override
	public void afterLast() throws SQLException {
		rs.afterLast();
	}

	@Override
	public boolean first() throws SQLException {
		return rs.first();
	}

	@Override
	public boolean last() throws SQLException {
		return rs.last();
	}

	@Override
	public int getRow() throws SQLException {
		// Per JDBC the first row is 1, and 0 means there is no current row.
		return rs.getRow();
	}

	@Override
	public boolean absolute(int row) throws SQLException {
		// The row number goes to the driver unchanged. JDBC counts a negative number from the end,
		// so -1 is the last row, and 0 moves before the first row.
		return rs.absolute(row);
	}

	@Override
	public boolean relative(int rows) throws SQLException {
		return rs.relative(rows);
	}

	@Override
	public boolean previous() throws SQLException {
		return rs.previous();
	}

	@Override
	public void setFetchDirection(int direction) throws SQLException {
		// Fetch direction and size are only hints to the driver; the wrapper holds no rows and no
		// cache of its own.
		rs.setFetchDirection(direction);
	}

	@Override
	public int getFetchDirection() throws SQLException {
		return rs.getFetchDirection();
	}

	@Override
	public void setFetchSize(int rows) throws SQLException {
		rs.setFetchSize(rows);
	}

	@Override
	public int getFetchSize() throws SQLException {
		return rs.getFetchSize();
	}

	@Override
	public int getType() throws SQLException {
		return rs.getType();
	}

	@Override
	public int getConcurrency() throws SQLException {
		return rs.getConcurrency();
	}

	@Override
	public boolean rowUpdated() throws SQLException {
		return rs.rowUpdated();
	}

	@Override
	public boolean rowInserted() throws SQLException {
		return rs.rowInserted();
	}

	@Override
	public boolean rowDeleted() throws SQLException {
		return rs.rowDeleted();
	}

	@Override
	public void updateNull(int columnIndex) throws SQLException {
		// Update methods only change the driver's buffer for the current row or the insert row.
		// Nothing reaches the database until updateRow or insertRow, and all of them need a result
		// set opened as updatable, which the driver checks.
		rs.updateNull(columnIndex);
	}

	@Override
	public void updateBoolean(int columnIndex, boolean x) throws SQLException {
		rs.updateBoolean(columnIndex, x);
	}

	@Override
	public void updateByte(int columnIndex, byte x) throws SQLException {
		rs.updateByte(columnIndex, x);
	}

	@Override
	public void updateShort(int columnIndex, short x) throws SQLException {
		rs.updateShort(columnIndex, x);
	}

	@Override
	public void updateInt(int columnIndex, int length) throws SQLException {
		// The second argument is handed to the driver as the column's new value.
		rs.updateInt(columnIndex, length);
	}

	@Override
	public void updateLong(int columnIndex, long length) throws SQLException {
		rs.updateLong(columnIndex, length);
	}

	@Override
	public void updateFloat(int columnIndex, float x) throws SQLException {
		rs.updateFloat(columnIndex, x);
	}

	@Override
	public void updateDouble(int columnIndex, double x) throws SQLException {
		rs.updateDouble(columnIndex, x);
	}

	@Override
	public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
		rs.updateBigDecimal(columnIndex, x);
	}

	@Override
	public void updateString(int columnIndex, String value) throws SQLException {
		rs.updateString(columnIndex, value);
	}

	@Override
	public void updateBytes(int columnIndex, byte[] x) throws SQLException {
		rs.updateBytes(columnIndex, x);
	}

	@Override
	public void updateDate(int columnIndex, Date x) throws SQLException {
		rs.updateDate(columnIndex, x);
	}

	@Override
	public void updateTime(int columnIndex, Time x) throws SQLException {
		rs.updateTime(columnIndex, x);
	}

	@Override
	public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
		rs.updateTimestamp(columnIndex, x);
	}

	@Override
	public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException {
		rs.updateAsciiStream(columnIndex, x, length);
	}

	@Override
	public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException {
		rs.updateBinaryStream(columnIndex, x, length);
	}

	@Override
	public void updateCharacterStream(int columnIndex, Reader reader, int length) throws SQLException {
		rs.updateCharacterStream(columnIndex, reader, length);
	}

	@Override
	public void updateObject(int columnIndex, Object x, int length) throws SQLException {
		rs.updateObject(columnIndex, x, length);
	}

	@Override
	public void updateObject(int columnIndex, Object x) throws SQLException {
		rs.updateObject(columnIndex, x);
	}

	@Override
	public void updateNull(String columnLabel) throws SQLException {
		rs.updateNull(columnLabel);
	}

	@Override
	public void updateBoolean(String columnLabel, boolean x) throws SQLException {
		rs.updateBoolean(columnLabel, x);
	}

	@Override
	public void updateByte(String columnLabel, byte x) throws SQLException {
		rs.updateByte(columnLabel, x);
	}

	@Override
	public void updateShort(String columnLabel, short x) throws SQLException {
		rs.updateShort(columnLabel, x);
	}

	@Override
	public void updateInt(String columnLabel, int length) throws SQLException {
		rs.updateInt(columnLabel, length);
	}

	@Override
	public void updateLong(String columnLabel, long length) throws SQLException {
		rs.updateLong(columnLabel, length);
	}

	@Override
	public void updateFloat(String columnLabel, float x) throws SQLException {
		rs.updateFloat(columnLabel, x);
	}

	@Override
	public void updateDouble(String columnLabel, double x) throws SQLException {
		rs.updateDouble(columnLabel, x);
	}

	@Override
	public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException {
		rs.updateBigDecimal(columnLabel, x);
	}

	@Override
	public void updateString(String columnLabel, String value) throws SQLException {
		rs.updateString(columnLabel, value);
	}

	@Override
	public void updateBytes(String columnLabel, byte[] x) throws SQLException {
		rs.updateBytes(columnLabel, x);
	}

	@Override
	public void updateDate(String columnLabel, Date x) throws SQLException {
		rs.updateDate(columnLabel, x);
	}

	@Override
	public void updateTime(String columnLabel, Time x) throws SQLException {
		rs.updateTime(columnLabel, x);
	}

	@Override
	public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException {
		rs.updateTimestamp(columnLabel, x);
	}

	@Override
	public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException {
		rs.updateAsciiStream(columnLabel, x, length);
	}

	@Override
	public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException {
		rs.updateBinaryStream(columnLabel, x, length);
	}

	@Override
	public void updateCharacterStream(String columnLabel, Reader reader, int length) throws SQLException {
		rs.updateCharacterStream(columnLabel, reader, length);
	}

	@Override
	public void updateObject(String columnLabel, Object x, int length) throws SQLException {
		rs.updateObject(columnLabel, x, length);
	}

	@Override
	public void updateObject(String columnLabel, Object x) throws SQLException {
		rs.updateObject(columnLabel, x);
	}

	@Override
	public void insertRow() throws SQLException {
		// Valid only while the cursor sits on the insert row after moveToInsertRow. The driver
		// writes the row, and no count or state is kept here.
		rs.insertRow();
	}

	@Override
	public void updateRow() throws SQLException {
		rs.updateRow();
	}

	@Override
	public void deleteRow() throws SQLException {
		rs.deleteRow();
	}

	@Override
	public void refreshRow() throws SQLException {
		rs.refreshRow();
	}

	@Override
	public void cancelRowUpdates() throws SQLException {
		rs.cancelRowUpdates();
	}

	@Override
	public void moveToInsertRow() throws SQLException {
		rs.moveToInsertRow();
	}

	@Override
	public void moveToCurrentRow() throws SQLException {
		rs.moveToCurrentRow();
	}

	@Override
	public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException {
		// The type map is passed to the driver as given, for this call only; no map of this
		// wrapper is involved.
		return rs.getObject(columnIndex, map);
	}

	@Override
	public Ref getRef(int columnIndex) throws SQLException {
		return rs.getRef(columnIndex);
	}

	@Override
	public Blob getBlob(int columnIndex) throws SQLException {
		// The Blob and Clob objects belong to the driver. JDBC keeps them valid for the
		// transaction they were read in, not just until this wrapper closes.
		return rs.getBlob(columnIndex);
	}

	@Override
	public Clob getClob(int columnIndex) throws SQLException {
		return rs.getClob(columnIndex);
	}

	@Override
	public Array getArray(int columnIndex) throws SQLException {
		return rs.getArray(columnIndex);
	}

	@Override
	public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException {
		return rs.getObject(columnLabel, map);
	}

	@Override
	public Ref getRef(String columnLabel) throws SQLException {
		return rs.getRef(columnLabel);
	}

	@Override
	public Blob getBlob(String columnLabel) throws SQLException {
		return rs.getBlob(columnLabel);
	}

	@Override
	public Clob getClob(String columnLabel) throws SQLException {
		return rs.getClob(columnLabel);
	}

	@Override
	public Array getArray(String columnLabel) throws SQLException {
		return rs.getArray(columnLabel);
	}

	@Override
	public Date getDate(int columnIndex, Calendar cal) throws SQLException {
		// The calendar tells the driver which time zone to build the value in when the database
		// stores no zone of its own.
		return rs.getDate(columnIndex, cal);
	}

	@Override
	public Date getDate(String columnLabel, Calendar cal) throws SQLException {
		return rs.getDate(columnLabel, cal);
	}

	@Override
	public Time getTime(int columnIndex, Calendar cal) throws SQLException {
		return rs.getTime(columnIndex, cal);
	}

	@Override
	public Time getTime(String columnLabel, Calendar cal) throws SQLException {
		return rs.getTime(columnLabel, cal);
	}

	@Override
	public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
		return rs.getTimestamp(columnIndex, cal);
	}

	@Override
	public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException {
		return rs.getTimestamp(columnLabel, cal);
	}

	@Override
	public URL getURL(int columnIndex) throws SQLException {
		// A value that does not form a URL, or a driver without URL support, throws from the
		// driver.
		return rs.getURL(columnIndex);
	}

	@Override
	public URL getURL(String columnLabel) throws SQLException {
		return rs.getURL(columnLabel);
	}

	@Override
	public void updateRef(int columnIndex, Ref x) throws SQLException {
		rs.updateRef(columnIndex, x);
	}

	@Override
	public void updateRef(String columnLabel, Ref x) throws SQLException {
		rs.updateRef(columnLabel, x);
	}

	@Override
	public void updateBlob(int columnIndex, Blob x) throws SQLException {
		rs.updateBlob(columnIndex, x);
	}

	@Override
	public void updateBlob(String columnLabel, Blob x) throws SQLException {
		rs.updateBlob(columnLabel, x);
	}

	@Override
	public void updateClob(int columnIndex, Clob x) throws SQLException {
		rs.updateClob(columnIndex, x);
	}

	@Override
	public void updateClob(String columnLabel, Clob x) throws SQLException {
		rs.updateClob(columnLabel, x);
	}

	@Override
	public void updateArray(int columnIndex, Array x) throws SQLException {
		rs.updateArray(columnIndex, x);
	}

	@Override
	public void updateArray(String columnLabel, Array x) throws SQLException {
		rs.updateArray(columnLabel, x);
	}

	@Override
	public RowId getRowId(int columnIndex) throws SQLException {
		return rs.getRowId(columnIndex);
	}

	@Override
	public RowId getRowId(String columnLabel) throws SQLException {
		return rs.getRowId(columnLabel);
	}

	@Override
	public void updateRowId(int columnIndex, RowId x) throws SQLException {
		rs.updateRowId(columnIndex, x);
	}

	@Override
	public void updateRowId(String columnLabel, RowId x) throws SQLException {
		rs.updateRowId(columnLabel, x);
	}

	@Override
	public int getHoldability() throws SQLException {
		// Holdability belongs to the driver. If a commit closes rs, decItemCount still runs only
		// when close is called on this wrapper.
		return rs.getHoldability();
	}

	@Override
	public boolean isClosed() throws SQLException {
		// Asks the driver rather than the closed flag, so it also turns true when rs is closed
		// without going through this wrapper, for instance when the driver closes it together with
		// its statement. In that case decItemCount has not run.
		return rs.isClosed();
	}

	@Override
	public void updateNString(int columnIndex, String value) throws SQLException {
		rs.updateNString(columnIndex, value);
	}

	@Override
	public void updateNString(String columnLabel, String value) throws SQLException {
		rs.updateNString(columnLabel, value);
	}

	@Override
	public void updateNClob(int columnIndex, NClob value) throws SQLException {
		rs.updateNClob(columnIndex, value);
	}

	@Override
	public void updateNClob(String columnLabel, NClob value) throws SQLException {
		rs.updateNClob(columnLabel, value);
	}

	@Override
	public NClob getNClob(int columnIndex) throws SQLException {
		return rs.getNClob(columnIndex);
	}

	@Override
	public NClob getNClob(String columnLabel) throws SQLException {
		return rs.getNClob(columnLabel);
	}

	@Override
	public SQLXML getSQLXML(int columnIndex) throws SQLException {
		return rs.getSQLXML(columnIndex);
	}

	@Override
	public SQLXML getSQLXML(String columnLabel) throws SQLException {
		return rs.getSQLXML(columnLabel);
	}

	@Override
	public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException {
		rs.updateSQLXML(columnIndex, xmlObject);
	}

	@Override
	public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException {
		rs.updateSQLXML(columnLabel, xmlObject);
	}

	@Override
	public String getNString(int columnIndex) throws SQLException {
		// National character values are forwarded as well; this wrapper does no charset work on
		// them.
		return rs.getNString(columnIndex);
	}

	@Override
	public String getNString(String columnLabel) throws SQLException {
		return rs.getNString(columnLabel);
	}

	@Override
	public Reader getNCharacterStream(int columnIndex) throws SQLException {
		return rs.getNCharacterStream(columnIndex);
	}

	@Override
	public Reader getNCharacterStream(String columnLabel) throws SQLException {
		return rs.getNCharacterStream(columnLabel);
	}

	@Override
	public void updateNCharacterStream(int columnIndex, Reader reader, long length) throws SQLException {
		rs.updateNCharacterStream(columnIndex, reader, length);
	}

	@Override
	public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
		rs.updateNCharacterStream(columnLabel, reader, length);
	}

	@Override
	public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {
		// These long-length stream updates sit beside the int-length ones above. Both kinds go to
		// the driver unchanged, which reads that many bytes or characters.
		rs.updateAsciiStream(columnIndex, x, length);
	}

	@Override
	public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {
		rs.updateBinaryStream(columnIndex, x, length);
	}

	@Override
	public void updateCharacterStream(int columnIndex, Reader reader, long length) throws SQLException {
		rs.updateCharacterStream(columnIndex, reader, length);
	}

	@Override
	public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException {
		rs.updateAsciiStream(columnLabel, x, length);
	}

	@Override
	public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException {
		rs.updateBinaryStream(columnLabel, x, length);
	}

	@Override
	public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
		rs.updateCharacterStream(columnLabel, reader, length);
	}

	@Override
	public void updateBlob(int columnIndex, InputStream x, long length) throws SQLException {
		rs.updateBlob(columnIndex, x, length);
	}

	@Override
	public void updateBlob(String columnLabel, InputStream x, long length) throws SQLException {
		rs.updateBlob(columnLabel, x, length);
	}

	@Override
	public void updateClob(int columnIndex, Reader reader, long length) throws SQLException {
		rs.updateClob(columnIndex, reader, length);
	}

	@Override
	public void updateClob(String columnLabel, Reader reader, long length) throws SQLException {
		rs.updateClob(columnLabel, reader, length);
	}

	@Override
	public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException {
		rs.updateNClob(columnIndex, reader, length);
	}

	@Override
	public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException {
		rs.updateNClob(columnLabel, reader, length);
	}

	@Override
	public void updateNCharacterStream(int columnIndex, Reader reader) throws SQLException {
		// Without a length, the driver reads the stream to its end; the stream itself stays owned
		// by the caller.
		rs.updateNCharacterStream(columnIndex, reader);
	}

	@Override
	public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException {
		rs.updateNCharacterStream(columnLabel, reader);
	}

	@Override
	public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
		rs.updateAsciiStream(columnIndex, x);
	}

	@Override
	public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
		rs.updateBinaryStream(columnIndex, x);
	}

	@Override
	public void updateCharacterStream(int columnIndex, Reader reader) throws SQLException {
		rs.updateCharacterStream(columnIndex, reader);
	}

	@Override
	public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException {
		rs.updateAsciiStream(columnLabel, x);
	}

	@Override
	public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException {
		rs.updateBinaryStream(columnLabel, x);
	}

	@Override
	public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException {
		rs.updateCharacterStream(columnLabel, reader);
	}

	@Override
	public void updateBlob(int columnIndex, InputStream x) throws SQLException {
		rs.updateBlob(columnIndex, x);
	}

	@Override
	public void updateBlob(String columnLabel, InputStream x) throws SQLException {
		rs.updateBlob(columnLabel, x);
	}

	@Override
	public void updateClob(int columnIndex, Reader reader) throws SQLException {
		rs.updateClob(columnIndex, reader);
	}

	@Override
	public void updateClob(String columnLabel, Reader reader) throws SQLException {
		rs.updateClob(columnLabel, reader);
	}

	@Override
	public void updateNClob(int columnIndex, Reader reader) throws SQLException {
		rs.updateNClob(columnIndex, reader);
	}

	@Override
	public void updateNClob(String columnLabel, Reader reader) throws SQLException {
		rs.updateNClob(columnLabel, reader);
	}

	@Override
	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
		// The driver does the conversion to the requested class, and a class it cannot produce
		// throws there.
		return rs.getObject(columnIndex, type);
	}

	@Override
	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
		return rs.getObject(columnLabel, type);
	}

	@Override
	public <T> T unwrap(Class<T> type) throws SQLException {
		// Answered by rs alone, which holds no reference to this wrapper, so the result is never
		// this object. A result set reached this way and closed directly skips decItemCount.
		return rs.unwrap(type);
	}

	@Override
	public boolean isWrapperFor(Class<?> type) throws SQLException {
		// Also answered by rs, so it reports on what the driver wraps and never on this class.
		return rs.isWrapperFor(type);
	}
}
