/*
 * Builds and runs the SQL that materialises an aggregate table from a data query, either as a
 * plain table filled by INSERT ... SELECT or, on Oracle when AggProperties.getCreateTableType()
 * returns "MVIEW", as an on-demand materialized view. Column metadata is read once from the data
 * query's ResultSetMetaData into the column list held by the shared BaseObject. That list drives
 * the CREATE TABLE and SELECT text. Each SQL string is generated lazily by its getter and cached.
 * generateTable, rebuildTable, updateTable, cleanTable and removeTable first check whether the
 * table exists, then pass an ordered list of these statements to AggUtil.executeUpdate.
 */
package com.valrerio.aggregator.metadata;

import com.valrerio.aggregator.sql.SqlQuery;
import com.valrerio.aggregator.util.AggUtil;
import com.valrerio.aggregator.util.SqlUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public abstract class BaseTable {
	
	private final static Logger LOGGER = Logger.getLogger(BaseTable.class);

	private String name;
	private String dataSql;

	/**
	 * Used for reading metadata, checking existence and running every statement. The dialect is
	 * derived from it only in the constructor, so setBdoConnection does not change the dialect.
	 */
	private Connection bdoConnection;

	/**
	 * Owns the column list, so every table built on the same BaseObject sees the columns loaded
	 * here.
	 */
	private final BaseObject baseObject;

	/**
	 * Cached statements, each filled by its generate method on first use by the matching getter
	 * and kept until regenerated.
	 */
	private String dropTableSql;
	private String createTableSql;
	private String truncateTableSql;
	private String insertIntoTableSql;
	private String queryTableSql;
	private String createMViewSql;
	private String refreshMViewSql;
	private String dropMViewSql;

	/**
	 * Only its getter and setter in this class read or write it.
	 */
	private String rulePrefix = "";

	private SqlQuery.Dialect dialect;
	
	// whether the columns have already been loaded
	private boolean allColumnsLoaded;

	public BaseTable(String name, String dataSql, Connection bdoConnection,
			BaseObject baseObject) {
		super();
		this.name = name;
		this.dataSql = dataSql;
		this.bdoConnection = bdoConnection;
		this.baseObject = baseObject;
		
		// Runs inside the constructor, so an override executes before any subclass field
		// initialisers have run.
		initDialect();
	}
	
	protected void initDialect() {
		dialect = SqlQuery.Dialect.create(bdoConnection);
	}
	
	private void loadColumns() {
		if (LOGGER.isDebugEnabled())
			LOGGER.debug("enter");

		// Loads only when nothing has been attempted yet and the shared list is still empty, so
		// columns already supplied through setColumnList are never reloaded.
		if (!allColumnsLoaded && baseObject.getTableColumnList().size()==0) {
			if (LOGGER.isInfoEnabled())
				LOGGER.info("[" + name + "] is loading columns");
		} else {
			if (LOGGER.isDebugEnabled())
				LOGGER.debug("leave");
			return;
		}
		
		// This is the BaseObject's list itself, so the columns added below go straight into the
		// shared state.
		List columnList = getColumnList();

		ResultSet rs = null;
		try {
			// only the metadata of the data query is needed
			rs = AggUtil.executeQuery(bdoConnection, dataSql, 1, name+" >>> LoadColumns");

			ResultSetMetaData md = rs.getMetaData();
			int n = md.getColumnCount();
			for (int i = 0; i < n; i++) {
				// Inside the loop this local shadows the table name field; the error log in the
				// catch below still uses the field.
				String name = md.getColumnName(i + 1);
				int type = md.getColumnType(i + 1);
				String typeName = md.getColumnTypeName(i + 1).toUpperCase();
				// The display size is used both as the column size and, at the next metadata read
				// below, as the char octet length that addColumnCreate emits for CHAR and VARCHAR.
				int columnSize = md.getColumnDisplaySize(i + 1);
				int numPrecRadix = md.getPrecision(i + 1);
				int decimalDigits = md.getScale(i + 1);
				int charOctetLength = md.getColumnDisplaySize(i + 1);
				int isNullable = md.isNullable(i + 1);

				Column column = new Column(name);
				column.setType(type);
				column.setTypeName(typeName);
				column.setColumnSize(columnSize);
				column.setDecimalDigits(decimalDigits);
				column.setNumPrecRadix(numPrecRadix);
				column.setCharOctetLength(charOctetLength);
				// Only columnNullable counts as nullable, so a column reported as
				// columnNullableUnknown is created NOT NULL.
				column.setIsNullable(isNullable == ResultSetMetaData.columnNullable);
				
				columnList.add(column);
			}
		} catch (SQLException e) {
			// The exception is logged and swallowed, leaving the list with whatever columns were
			// added before the failure, possibly none.
			LOGGER.error(name+" >>> LoadColumns error!",e);
		} finally {
			// Set even after a failure, so later calls never retry the load.
			allColumnsLoaded = true;
			if (rs!=null) {
				try {
					rs.close();
				} catch (SQLException e) {
					LOGGER.warn("can't close ResultSet!");
				}
			}
		}

		if (LOGGER.isDebugEnabled())
			LOGGER.debug("leave");
	}

	/**
	 * Inner class whose private constructor means only BaseTable can create instances; in this
	 * code that happens only in loadColumns.
	 */
	public class Column {

		private final String name;
		private int type;
		private String typeName;
		private int columnSize;
		private int decimalDigits;
		private int numPrecRadix;
		private int charOctetLength;
		private boolean isNullable;

		private Column(String name) {
			super();
			this.name = name;
		}

		public void setCharOctetLength(int charOctetLength) {
			this.charOctetLength = charOctetLength;
		}

		public void setColumnSize(int columnSize) {
			this.columnSize = columnSize;
		}

		public void setDecimalDigits(int decimalDigits) {
			this.decimalDigits = decimalDigits;
		}

		public void setIsNullable(boolean isNullable) {
			this.isNullable = isNullable;
		}

		public void setNumPrecRadix(int numPrecRadix) {
			this.numPrecRadix = numPrecRadix;
		}

		public void setType(int type) {
			this.type = type;
		}

		public void setTypeName(String typeName) {
			this.typeName = typeName;
		}

		public int getCharOctetLength() {
			return charOctetLength;
		}

		public int getColumnSize() {
			return columnSize;
		}

		public int getDecimalDigits() {
			return decimalDigits;
		}

		public boolean isNullable() {
			return isNullable;
		}

		public String getName() {
			return name;
		}

		public int getNumPrecRadix() {
			return numPrecRadix;
		}

		public int getType() {
			return type;
		}

		public String getTypeName() {
			return typeName;
		}

	}

	public String getDataSql() {
		return dataSql;
	}

	public void setDataSql(String dataSql) {
		this.dataSql = dataSql;
	}

	public String getRulePrefix() {
		return rulePrefix;
	}

	public void setRulePrefix(String rulePrefix) {
		this.rulePrefix = rulePrefix;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	private void addColumnCreate(StringBuffer sb, String prefix, Column column) {
		String name = column.getName();
		sb.append(prefix);
		sb.append(addQuoteIdentifier(name));
		sb.append(' ');
		String culumnTypeName = column.getTypeName().toUpperCase();
		// strip the IDENTITY attribute from the type name
		culumnTypeName = culumnTypeName.replaceAll("IDENTITY", "").trim();
		sb.append(culumnTypeName);
		switch (column.getType()) {
		case Types.CHAR:
		case Types.VARCHAR:
			sb.append('(');
			sb.append(column.getCharOctetLength());
			sb.append(')');
			break;
		case Types.DECIMAL:
		case Types.NUMERIC:
			// A NUMERIC with precision 10 and scale 2 becomes NUMERIC(10,2); MONEY, or a zero
			// precision, keeps the bare type name.
			if (column.getNumPrecRadix() > 0
					&& column.getDecimalDigits() >= 0
					&& !column.getTypeName().toUpperCase().equals("MONEY")) {
				sb.append('(');
				sb.append(column.getNumPrecRadix());
				sb.append(",");
				sb.append(column.getDecimalDigits());
				sb.append(')');
			}
			break;
		default:
			break;
		}
		if (!column.isNullable()) {
			sb.append(" NOT NULL");
		}
		// Every column ends with a comma; generateCreateTableSql removes the last one.
		sb.append(',');
	}

	private void addColumnQuery(StringBuffer sb, String prefix, Column column) {
		sb.append(prefix);
		sb.append(addQuoteIdentifier(column.getName()));
	}

	protected String getFactCount() {
		return "fact_count";
	}

	private String addQuoteIdentifier(String val) {
		return dialect.quoteIdentifier(val);
	}

	public void generateDropTableSql() {
		if (LOGGER.isInfoEnabled())
			LOGGER.info("[" + name + "] is generating dropTableSql");

		StringBuffer sb = new StringBuffer();
		sb.append("DROP TABLE ");
		sb.append(addQuoteIdentifier(getName()));
		dropTableSql = sb.toString();

		if (LOGGER.isDebugEnabled())
			LOGGER.debug(sb.toString());
	}

	public void generateTruncateTableSql() {
		if (LOGGER.isInfoEnabled())
			LOGGER.info("[" + name + "] is generating truncateTableSql");

		StringBuffer sb = new StringBuffer();
		sb.append("TRUNCATE TABLE ");
		sb.append(addQuoteIdentifier(getName()));
		truncateTableSql = sb.toString();

		if (LOGGER.isDebugEnabled())
			LOGGER.debug(sb.toString());
	}

	public void generateCreateTableSql() {
		if (LOGGER.isInfoEnabled())
			LOGGER.info("[" + name + "] is generating createTableSql");

		loadColumns();
		
		StringBuffer sb = new StringBuffer();
		// With no columns, for example after a failed load, the result is an empty string, and the
		// getter will call this method again on its next use.
		if (getColumnList().size() > 0) {
			String prefix = "";
			sb.append("CREATE TABLE ");
			sb.append(addQuoteIdentifier(getName()));
			sb.append(" (");
			for (int i = 0; i < getColumnList().size(); i++) {
				Column column = (Column) getColumnList().get(i);
				addColumnCreate(sb, prefix, column);
			}
			// Drops the trailing comma, giving for columns ID INTEGER not-null and NAME VARCHAR
			// size 20 nullable: CREATE TABLE T (ID INTEGER NOT NULL,NAME VARCHAR(20)), with names
			// quoted per the dialect.
			sb.deleteCharAt(sb.length() - 1);
			sb.append(prefix);
			sb.append(")");
		}
		createTableSql = sb.toString();

		if (LOGGER.isDebugEnabled())
			LOGGER.debug(sb.toString());
	}

	public void generateInsertIntoTableSql() {
		if (LOGGER.isInfoEnabled())
			LOGGER.info("[" + name + "] is generating insertIntoTableSql");

		StringBuffer sb = new StringBuffer();
		sb.append("INSERT INTO ");
		sb.append(addQuoteIdentifier(getName()));
		sb.append(" ");
		// The data query is appended directly, so it must be a SELECT whose columns match the
		// created table in order.
		sb.append(getDataSql());
		insertIntoTableSql = sb.toString();

		if (LOGGER.isDebugEnabled())
			LOGGER.debug(sb.toString());
	}

	public void generateCreateMViewSql() {
		if (LOGGER.isInfoEnabled())
			LOGGER.info("[" + name + "] is generating createMViewSql");

		StringBuffer sb = new StringBuffer();
		String prefix = "\r\n";
		sb.append("CREATE MATERIALIZED VIEW ");
		sb.append(addQuoteIdentifier(getName()));
		sb.append(prefix);
		sb.append("REFRESH ON DEMAND ");
		sb.append(prefix);
		sb.append("ENABLE QUERY REWRITE ");
		sb.append(prefix);
		sb.append("AS ");
		sb.append(prefix);
		sb.append(dataSql);
		createMViewSql = sb.toString();

		if (LOGGER.isDebugEnabled())
			LOGGER.debug(sb.toString());
	}

	public void generateRefreshMViewSql() {
		if (LOGGER.isInfoEnabled())
			LOGGER.info("[" + name + "] is generating refreshMViewSql");

		StringBuffer sb = new StringBuffer();
		sb.append("BEGIN ");
		// The 'C' argument asks Oracle's DBMS_MVIEW.REFRESH for a complete refresh, wrapped in an
		// anonymous BEGIN ... END block.
		sb.append("DBMS_MVIEW.REFRESH('");//DBMS_MVIEW.REFRESH('table','C');
		sb.append(addQuoteIdentifier(getName()));
		sb.append("','C');");
		sb.append("END;");
		refreshMViewSql = sb.toString();

		if (LOGGER.isDebugEnabled())
			LOGGER.debug(sb.toString());
	}

	public void generateDropMViewSql() {
		if (LOGGER.isInfoEnabled())
			LOGGER.info("[" + name + "] is generating dropMViewSql");

		StringBuffer sb = new StringBuffer();
		sb.append("DROP MATERIALIZED VIEW ");
		sb.append(addQuoteIdentifier(getName()));
		dropMViewSql = sb.toString();

		if (LOGGER.isDebugEnabled())
			LOGGER.debug(sb.toString());
	}

	public void generateQueryTableSql() {
		if (LOGGER.isInfoEnabled())
			LOGGER.info("[" + name + "] is generating queryTableSql");

		loadColumns();
		
		StringBuffer sb = new StringBuffer();
		if (getColumnList().size() > 0) {
			String prefix = "";
			sb.append("SELECT ");
			for (int i = 0; i < getColumnList().size(); i++) {
				// A comma goes before every column except the first, giving SELECT A,B FROM T.
				if (i > 0) {
					sb.append(",");
				}
				Column column = (Column) getColumnList().get(i);
				addColumnQuery(sb, prefix, column);
			}
			sb.append(" FROM ");
			sb.append(addQuoteIdentifier(getName()));
		} else {
			sb.setLength(0);
		}
		queryTableSql = sb.toString();

		if (LOGGER.isDebugEnabled())
			LOGGER.debug(sb.toString());
	}

	protected boolean isExisted() {
		return SqlUtil.existsTable(getName(), getBdoConnection());
	}
	
	public int getNumberOfRows() {
		return SqlUtil.getNumberOfRows(addQuoteIdentifier(getName()), getBdoConnection());
	}

	public boolean generateTable() throws SQLException {
		if (LOGGER.isInfoEnabled())
			LOGGER.info("[" + name + "] is generating table");

		// An existing table is dropped and recreated rather than reported as an error.
		if (isExisted()) {
			return rebuildTable();
		}

		List SqlList = new ArrayList();
		// Materialized view mode needs both an Oracle dialect and the MVIEW setting; any other
		// combination builds a plain table.
		if (dialect.isOracle() && AggProperties.getCreateTableType().equals("MVIEW")) {
			SqlList.add(getCreateMViewSql());
		} else {
			SqlList.add(getCreateTableSql());
			SqlList.add(getInsertIntoTableSql());
		}

		// The list order matters: the table must be created before the insert that fills it.
		if (AggUtil.executeUpdate(bdoConnection, SqlList,
				"[" + name + "](generateTable)")) {
			if (LOGGER.isInfoEnabled())
				LOGGER.info("[" + name + "] has generated table");
			return true;
		} else {
			if (LOGGER.isInfoEnabled())
				LOGGER.info("[" + name + "] failed to generate table");
			return false;
		}
	}

	public boolean rebuildTable() throws SQLException {
		if (LOGGER.isInfoEnabled())
			LOGGER.info("[" + name + "] is rebuilding table");

		List SqlList = new ArrayList();
		if (dialect.isOracle() && AggProperties.getCreateTableType().equals("MVIEW")) {
			SqlList.add(getDropMViewSql());
			SqlList.add(getCreateMViewSql());
		} else {
			// Drop, create and refill, so a changed data query or column set takes effect.
			SqlList.add(getDropTableSql());
			SqlList.add(getCreateTableSql());
			SqlList.add(getInsertIntoTableSql());
		}

		if (AggUtil.executeUpdate(bdoConnection, SqlList,
				"[" + name + "](rebuildTable)")) {
			if (LOGGER.isInfoEnabled())
				LOGGER.info("[" + name + "] has rebuilt table");
			return true;
		} else {
			if (LOGGER.isInfoEnabled())
				LOGGER.info("[" + name + "] failed to rebuild table");
			return false;
		}
	}

	public boolean updateTable() throws SQLException {
		if (LOGGER.isInfoEnabled())
			LOGGER.info("[" + name + "] is updating table");

		// A missing table is created from scratch, which also fills it.
		if (!isExisted()) {
			return generateTable();
		}

		List SqlList = new ArrayList();
		if (dialect.isOracle() && AggProperties.getCreateTableType().equals("MVIEW")) {
			SqlList.add(getRefreshMViewSql());
		} else {
			// Empties the table and reloads it without changing its structure.
			SqlList.add(getTruncateTableSql());
			SqlList.add(getInsertIntoTableSql());
		}

		if (AggUtil.executeUpdate(bdoConnection, SqlList,
				"[" + name + "](updateTable)")) {
			if (LOGGER.isInfoEnabled())
				LOGGER.info("[" + name + "] has updated table");
			return true;
		} else {
			if (LOGGER.isInfoEnabled())
				LOGGER.info("[" + name + "] failed to update table");
			return false;
		}
	}

	public boolean cleanTable() throws SQLException {
		if (LOGGER.isInfoEnabled())
			LOGGER.info("[" + name + "] is cleaning table");

		if (isExisted()) {
			List SqlList = new ArrayList();
			// Truncate is used whatever the table mode is.
			SqlList.add(getTruncateTableSql());
			if (AggUtil.executeUpdate(bdoConnection, SqlList,
					"[" + name + "](cleanTable)")) {
				if (LOGGER.isInfoEnabled())
					LOGGER.info("[" + name + "] has cleaned table");
				return true;
			} else {
				if (LOGGER.isInfoEnabled())
					LOGGER.info("[" + name + "] failed to clean table");
				return false;
			}
		} else {
			// A missing table counts as success.
			if (LOGGER.isInfoEnabled())
				LOGGER.info("[" + name + "] not exists, done nothing");
			return true;
		}
	}

	public boolean removeTable() throws SQLException {
		if (LOGGER.isInfoEnabled())
			LOGGER.info("[" + name + "] is removing table");

		if (isExisted()) {
			List SqlList = new ArrayList();
			if (dialect.isOracle() && AggProperties.getCreateTableType().equals("MVIEW")) {
				SqlList.add(getDropMViewSql());
			} else {
				SqlList.add(getDropTableSql());
			}
			
			if (AggUtil.executeUpdate(bdoConnection, SqlList,
					"[" + name + "](removeTable)")) {
				if (LOGGER.isInfoEnabled())
					LOGGER.info("[" + name + "] has removed table");
				return true;
			} else {
				if (LOGGER.isInfoEnabled())
					LOGGER.info("[" + name + "] failed to remove table");
				return false;
			}
		} else {
			if (LOGGER.isInfoEnabled())
				LOGGER.info("[" + name + "] not exists, done nothing");
			return true;
		}
	}

	public Connection getBdoConnection() {
		return bdoConnection;
	}

	public void setBdoConnection(Connection bdoConnection) {
		this.bdoConnection = bdoConnection;
	}

	/**
	 * Each getter generates its statement only when the cache is null or empty. setName and
	 * setDataSql do not clear the cache, so call the matching generate method after changing them.
	 */
	public String getCreateTableSql() {
		if (createTableSql == null || createTableSql.equals("")) {
			generateCreateTableSql();
		}
		return createTableSql;
	}

	public String getInsertIntoTableSql() {
		if (insertIntoTableSql == null || insertIntoTableSql.equals("")) {
			generateInsertIntoTableSql();
		}
		return insertIntoTableSql;
	}

	public String getQueryTableSql() {
		if (queryTableSql == null || queryTableSql.equals("")) {
			generateQueryTableSql();
		}
		return queryTableSql;
	}

	public String getDropTableSql() {
		if (dropTableSql == null || dropTableSql.equals("")) {
			generateDropTableSql();
		}
		return dropTableSql;
	}

	public String getTruncateTableSql() {
		if (truncateTableSql == null || truncateTableSql.equals("")) {
			generateTruncateTableSql();
		}
		return truncateTableSql;
	}

	public String getCreateMViewSql() {
		if (createMViewSql == null || createMViewSql.equals("")) {
			generateCreateMViewSql();
		}
		return createMViewSql;
	}

	public String getRefreshMViewSql() {
		if (refreshMViewSql == null || refreshMViewSql.equals("")) {
			generateRefreshMViewSql();
		}
		return refreshMViewSql;
	}

	public String getDropMViewSql() {
		if (dropMViewSql == null || dropMViewSql.equals("")) {
			generateDropMViewSql();
		}
		return dropMViewSql;
	}

	public boolean isAllColumnsLoaded() {
		return allColumnsLoaded;
	}

	public void setAllColumnsLoaded(boolean allColumnsLoaded) {
		this.allColumnsLoaded = allColumnsLoaded;
	}

	/**
	 * Replaces the list held by BaseObject but leaves allColumnsLoaded unchanged.
	 */
	public void setColumnList(List columnList) {
		baseObject.setTableColumnList(columnList);
	}
	
	public List getColumnList() {
		return baseObject.getTableColumnList();
	}
	
}
