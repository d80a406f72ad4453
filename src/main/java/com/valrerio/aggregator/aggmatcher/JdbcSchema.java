package com.valrerio.aggregator.aggmatcher;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The tables of a database, read from its JDBC metadata in the connection's catalog. Columns of a
 * table are read only when the table is loaded.
 */
public class JdbcSchema {

	private final Connection connection;
	/**
	 * Keyed by table name, so of several tables with the same name in different schemas only the
	 * first listed is kept.
	 */
	private final Map tables = new LinkedHashMap();

	public JdbcSchema(Connection connection) {
		this.connection = connection;
	}

	/**
	 * Loads every table.
	 */
	public void load() throws SQLException {
		load("%");
	}

	/**
	 * Loads the tables whose names match a JDBC name pattern, where % stands for any text and _
	 * for any one character.
	 */
	public void load(String tableNamePattern) throws SQLException {
		DatabaseMetaData md = connection.getMetaData();
		// A null schema pattern and null types select all schemas and all table types, views
		// included.
		ResultSet rs = md.getTables(connection.getCatalog(), null, tableNamePattern, null);
		try {
			while (rs.next()) {
				String name = rs.getString("TABLE_NAME");
				// A repeat load keeps the existing Table, so columns it has already read survive.
				if (!tables.containsKey(name)) {
					tables.put(name, new Table(rs.getString("TABLE_SCHEM"), name));
				}
			}
		} finally {
			rs.close();
		}
	}

	/**
	 * The loaded tables, in the order the database listed them.
	 */
	public Iterator getTables() {
		return tables.values().iterator();
	}

	/**
	 * The loaded table of exactly this name, or null.
	 */
	public Table getTable(String name) {
		return (Table) tables.get(name);
	}

	/**
	 * Inner class, so each Table reads its columns through its outer schema's connection.
	 */
	public class Table {

		private final String schema;
		private final String name;
		/** column name to its java.sql.Types code, in column order */
		private final Map columnMap = new LinkedHashMap();
		private boolean loaded;

		private Table(String schema, String name) {
			this.schema = schema;
			this.name = name;
		}

		public String getName() {
			return name;
		}

		/**
		 * Reads the columns once; later calls do nothing.
		 */
		public void load() throws SQLException {
			if (loaded) {
				return;
			}
			ResultSet rs = connection.getMetaData().getColumns(connection.getCatalog(), schema, name, null);
			try {
				while (rs.next()) {
					// The name is a pattern too, so "_" may match columns of a like-named table.
					if (name.equals(rs.getString("TABLE_NAME"))) {
						columnMap.put(rs.getString("COLUMN_NAME"), Integer.valueOf(rs.getInt("DATA_TYPE")));
					}
				}
			} finally {
				rs.close();
			}
			// Set only after the read completes, so a failed read is tried again on the next call.
			loaded = true;
		}

		/**
		 * Matches the exact column name, case included.
		 */
		public boolean constainsColumn(String columnName) {
			return columnMap.containsKey(columnName);
		}

		public Map getColumnMap() {
			return columnMap;
		}

		public String toString() {
			return name + columnMap.keySet();
		}
	}
}
