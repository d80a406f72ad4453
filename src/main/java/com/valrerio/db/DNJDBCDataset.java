package com.valrerio.db;

import com.valrerio.db.config.Config;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Dataset over a JDBC query on the connection of a DNJDBCConnector. open runs the SQL (a query or a
 * procedure call), keeps its rows (up to the row limit, or the start..end page) and leaves the
 * cursor on the first row; string values are turned back from the database charset as the
 * connection's convertType/charset1/charset2 say (DBUtil.db2Local). close() ends the use and gives
 * the connection back (to its pool); close(false) only drops the result, so the dataset can open
 * the next SQL.
 */
public class DNJDBCDataset extends AbstractDataset {
	private Connection con;

	private int maxRowCount = 0;
	private int maxExecTime = 0;

	private int convertType = Const.DATABASE_CHARSET_TRANSFORM_NONE;
	private String charset1;
	private String charset2;

	private FieldInfo[] fieldInfos = new FieldInfo[0];
	private DNField[] fields = new DNField[0];
	private int[] sqlTypes = new int[0];
	private List rows = new ArrayList();
	private int curPos = -1;
	private int realRowCount = 0;

	private boolean finishUse = false;

	public DNJDBCDataset(Connection con) {
		this.con = con;
	}

	/**
	 * Takes the charset conversion of the connection from its params: an explicit convertType with
	 * charset1/charset2, else the db.config defaults, chosen by jType for JavaDb connections as
	 * DBUtil.getConnectionProperties does.
	 */
	public void setType(int dbType, Properties params) {
		int type = -1;
		try {
			// A missing or non-numeric convertType throws and leaves -1. An explicit -1 therefore
			// also falls back to the defaults.
			type = Integer.parseInt(params.getProperty("convertType"));
		} catch (Exception ex) {
		}
		if (type != -1) {
			convertType = type;
			charset1 = params.getProperty("charset1");
			charset2 = params.getProperty("charset2");
			return;
		}
		String jType = params.getProperty("jType");
		if ("1".equals(jType)) {
			setConversion(Config.DB_CHARSET_TYPE_ORACLE, Config.DB_CHARSET_1_ORACLE, Config.DB_CHARSET_2_ORACLE);
		} else if ("2".equals(jType)) {
			setConversion(Config.DB_CHARSET_TYPE_SYBASE, Config.DB_CHARSET_1_SYBASE, Config.DB_CHARSET_2_SYBASE);
		} else if ("0".equals(jType) || "3".equals(jType)) {
			setConversion(Config.DB_CHARSET_TYPE_ODBC, Config.DB_CHARSET_1_ODBC, Config.DB_CHARSET_2_ODBC);
		} else {
			setConversion(Config.DB_CHARSET_TYPE_JDBC, Config.DB_CHARSET_1_JDBC, Config.DB_CHARSET_2_JDBC);
		}
	}

	private void setConversion(int type, String c1, String c2) {
		convertType = type;
		charset1 = c1;
		charset2 = c2;
	}

	public void setConvertType(int convertType) {
		this.convertType = convertType;
	}

	public void setCharset1(String charset1) {
		this.charset1 = charset1;
	}

	public void setCharset2(String charset2) {
		this.charset2 = charset2;
	}

	/**
	 * 0 or less: no limit.
	 */
	public void setMaxRowCount(int maxRowCount) {
		this.maxRowCount = maxRowCount;
	}

	/**
	 * Seconds; 0 or less: no limit.
	 */
	public void setMaxExecTime(int maxExecTime) {
		this.maxExecTime = maxExecTime;
	}

	/**
	 * False from creation until close() gives the connection back.
	 */
	public boolean isFinishUse() {
		return finishUse;
	}

	public void open(String sql) throws SQLException {
		open(sql, maxRowCount, maxExecTime, null);
	}

	public void open(String sql, int maxRow) throws SQLException {
		open(sql, maxRow, maxExecTime, null);
	}

	/**
	 * A maxRow or maxExecTime of 0 or less falls back to the dataset's own limit. extraInfo may be
	 * a Map from field name to display name.
	 */
	public void open(String sql, int maxRow, int maxExecTime, Object extraInfo) throws SQLException {
		open(sql, maxRow, maxExecTime, extraInfo, 0, 0);
	}

	/**
	 * Keeps only rows start..end (counted from 1) when both are above 0; getRealRowCount still
	 * counts every row of the result.
	 */
	public void open(String sql, int maxRow, int maxExecTime, Object extraInfo, int start, int end)
			throws SQLException {
		super.open(sql, maxRow, maxExecTime, extraInfo);
		int limit = maxRow > 0 ? maxRow : this.maxRowCount;
		int timeout = maxExecTime > 0 ? maxExecTime : this.maxExecTime;
		// Paging replaces the row limit. When end < start, the limit applies instead.
		boolean paged = start > 0 && end >= start;
		// These are reset before executing, so a failing SQL leaves no rows of the previous one.
		rows = new ArrayList();
		realRowCount = 0;
		Statement st = con.createStatement();
		try {
			if (timeout > 0) {
				// JDBC takes the timeout in seconds.
				st.setQueryTimeout(timeout);
			}
			ResultSet rs = execute(st, sql);
			if (rs == null) {
				readFields(null, extraInfo);
			} else {
				try {
					readFields(rs.getMetaData(), extraInfo);
					// Every row is fetched even after the limit or page is filled, so realRowCount
					// counts the whole result. For example, start=11, end=20 on 95 rows keeps 10
					// rows and realRowCount is 95.
					while (rs.next()) {
						realRowCount++;
						boolean keep = paged ? (realRowCount >= start && realRowCount <= end)
								: (limit <= 0 || rows.size() < limit);
						if (keep) {
							rows.add(readRow(rs));
						}
					}
				} finally {
					rs.close();
				}
			}
		} finally {
			// The rows are already copied into memory, so the statement can be closed here.
			// Nothing reads from the cursor afterward.
			st.close();
		}
		// From -1, moveNext lands on row 0. On an empty result that is already past the end, so
		// eof() is true at once.
		curPos = -1;
		moveNext();
	}

	/**
	 * The first result set of the SQL, skipping the update counts a procedure may give before it;
	 * null when there is none.
	 */
	private ResultSet execute(Statement st, String sql) throws SQLException {
		boolean isResultSet = st.execute(sql);
		// A false from execute or getMoreResults with an update count of -1 means there are no
		// results left.
		while (!isResultSet) {
			if (st.getUpdateCount() == -1) {
				return null;
			}
			isResultSet = st.getMoreResults();
		}
		return st.getResultSet();
	}

	private void readFields(ResultSetMetaData meta, Object extraInfo) throws SQLException {
		// A null meta (no result set, e.g. an update) gives zero fields and no rows.
		int count = (meta == null) ? 0 : meta.getColumnCount();
		Map displayNames = (extraInfo instanceof Map) ? (Map) extraInfo : null;
		fieldInfos = new FieldInfo[count];
		fields = new DNField[count];
		sqlTypes = new int[count];
		for (int i = 0; i < count; i++) {
			// The label is the alias given with AS, if any. Display names are looked up by this
			// exact label.
			String name = meta.getColumnLabel(i + 1);
			FieldInfo info = new FieldInfo();
			info.setFieldName(name);
			Object display = (displayNames == null) ? null : displayNames.get(name);
			info.setDisplayName(display == null ? name : display.toString());
			sqlTypes[i] = meta.getColumnType(i + 1);
			info.setType(fieldType(sqlTypes[i]));
			info.setPrecision(meta.getPrecision(i + 1));
			info.setNumericScale(meta.getScale(i + 1));
			info.setDefinedSize(meta.getPrecision(i + 1));
			info.setActualSize(meta.getColumnDisplaySize(i + 1));
			info.setAllowNull(meta.isNullable(i + 1) != ResultSetMetaData.columnNoNulls);
			info.setAutoIncrease(meta.isAutoIncrement(i + 1));
			info.setRemark("");
			fieldInfos[i] = info;
			DNField field = new DNField();
			field.name = name;
			field.type = info.getType();
			field.actualSize = info.getActualSize();
			fields[i] = field;
		}
	}

	/**
	 * JDBC types to the field types of FieldInfo, as DNJDBCConnector maps them.
	 */
	private static int fieldType(int sqlType) {
		switch (sqlType) {
		case Types.LONGVARBINARY:
		case Types.VARBINARY:
		case Types.BINARY:
		case Types.BLOB:
		case Types.CLOB:
			return FieldInfo.FIELDTYPE_BINARY;
		case Types.DECIMAL:
		case Types.NUMERIC:
		case Types.FLOAT:
		case Types.REAL:
		case Types.DOUBLE:
			return FieldInfo.FIELDTYPE_FLOAT;
		case Types.BIT:
		case Types.TINYINT:
		case Types.BIGINT:
		case Types.INTEGER:
		case Types.SMALLINT:
			return FieldInfo.FIELDTYPE_INT;
		case Types.DATE:
		case Types.TIMESTAMP:
			return FieldInfo.FIELDTYPE_DATE;
		case Types.TIME:
			return FieldInfo.FIELDTYPE_TIME;
		case Types.BOOLEAN:
			return FieldInfo.FILEDTYPE_BOOLEAN;
		default:
			return FieldInfo.FIELDTYPE_STRING;
		}
	}

	private Object[] readRow(ResultSet rs) throws SQLException {
		Object[] row = new Object[fields.length];
		for (int i = 0; i < fields.length; i++) {
			int col = i + 1;
			Object value;
			switch (fields[i].type) {
			case FieldInfo.FIELDTYPE_INT:
				// BIT and BIGINT both come back as Long. BIT gives 0 or 1.
				value = Long.valueOf(rs.getLong(col));
				break;
			case FieldInfo.FIELDTYPE_FLOAT:
				value = Double.valueOf(rs.getDouble(col));
				break;
			case FieldInfo.FIELDTYPE_DATE:
				// DATE columns are read as Timestamp, so their time part is kept.
				value = rs.getTimestamp(col);
				break;
			case FieldInfo.FIELDTYPE_TIME:
				value = rs.getTime(col);
				break;
			case FieldInfo.FILEDTYPE_BOOLEAN:
				value = Boolean.valueOf(rs.getBoolean(col));
				break;
			case FieldInfo.FIELDTYPE_BINARY:
				// A CLOB is typed as binary, so getRow(true) blanks it, but it is read as text.
				value = (sqlTypes[i] == Types.CLOB) ? rs.getString(col) : rs.getBytes(col);
				break;
			default:
				value = DBUtil.db2Local(rs.getString(col), charset1, charset2, convertType);
			}
			// Primitive getters give 0 or false for SQL NULL, so wasNull (which refers to the
			// getter just called on this column) turns them back into null. For example, a NULL
			// INTEGER reads as 0L but is stored as null.
			row[i] = rs.wasNull() ? null : value;
		}
		return row;
	}

	public void close() throws SQLException {
		close(true);
	}

	/**
	 * Drops the rows; with closeConnection the connection is closed as well (a pooled one goes back
	 * to its pool) and the use of this dataset ends.
	 */
	public void close(boolean closeConnection) throws SQLException {
		rows = new ArrayList();
		curPos = -1;
		// finishUse makes close(true) work only once. Later calls only drop the rows again.
		if (closeConnection && !finishUse) {
			finishUse = true;
			if (con != null && !con.isClosed()) {
				con.close();
			}
		}
	}

	public boolean moveNext() {
		// curPos stops at rows.size(), so calling moveNext past the end keeps eof() true and never
		// grows further.
		if (curPos < rows.size()) {
			curPos++;
		}
		return load();
	}

	public boolean moveFirst() {
		// On an empty dataset this is past the end and load gives false.
		curPos = 0;
		return load();
	}

	public boolean moveLast() {
		// On an empty dataset this is -1, so eof() is true.
		curPos = rows.size() - 1;
		return load();
	}

	private boolean load() {
		if (curPos < 0 || curPos >= rows.size()) {
			return false;
		}
		Object[] row = (Object[]) rows.get(curPos);
		for (int i = 0; i < fields.length; i++) {
			fields[i].setVal(row[i]);
			fields[i].setValue("");
		}
		return true;
	}

	public boolean eof() {
		return curPos < 0 || curPos >= rows.size();
	}

	public int rowNo() {
		return curPos;
	}

	public int getRowNO() {
		return curPos;
	}

	/**
	 * Every row the SQL gave, also those left out by the row limit or the page.
	 */
	public int getRealRowCount() {
		return realRowCount;
	}

	public DNField getField(int i) throws IllegalArgumentException {
		if (i < 0 || i >= fields.length) {
			throw new IllegalArgumentException("要求的字段序号： " + i + " 越界");
		}
		return fields[i];
	}

	/**
	 * The name is matched ignoring case.
	 */
	public DNField getField(String name) throws IllegalArgumentException {
		for (int i = 0; i < fields.length; i++) {
			// With duplicate labels, the first column wins. A null name never matches and ends in
			// the exception.
			if (fields[i].name.equalsIgnoreCase(name)) {
				return fields[i];
			}
		}
		throw new IllegalArgumentException("要求字段名： " + name + " 的字段不存在");
	}

	public FieldInfo[] getFieldInfos() {
		return fieldInfos;
	}

	public int getFieldCount() {
		return fields.length;
	}

	public String[] getFieldNames() {
		String[] names = new String[fields.length];
		for (int i = 0; i < fields.length; i++) {
			names[i] = fields[i].name;
		}
		return names;
	}

	/**
	 * The values of the current row as read (Long, Double, Timestamp, Boolean, String, byte[]);
	 * null past the end.
	 */
	public Object[] getRowData() {
		return eof() ? null : (Object[]) rows.get(curPos);
	}

	public String[] getRow() {
		return getRow(false);
	}

	/**
	 * The current row as text; with exceptBinaryData, binary fields give "".
	 */
	public String[] getRow(boolean exceptBinaryData) {
		if (eof()) {
			return null;
		}
		String[] result = new String[fields.length];
		for (int i = 0; i < fields.length; i++) {
			result[i] = (exceptBinaryData && fields[i].type == FieldInfo.FIELDTYPE_BINARY) ? "" : fields[i].getValue();
		}
		return result;
	}

	public ExtraCellInfos getExtraHead() {
		return new ExtraCellInfos();
	}

	public ExtraCellInfos getExtraColumn() {
		return new ExtraCellInfos();
	}

	/**
	 * Rows are already held in memory, so there is no cache to hand them to.
	 */
	public void setCacheId(String cacheId) {
	}
}
