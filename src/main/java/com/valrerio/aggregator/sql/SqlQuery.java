package com.valrerio.aggregator.sql;

import com.valrerio.aggregator.metadata.AggProperties;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Builds one SELECT statement clause by clause. Expressions are taken as given; only the names
 * passed to addFromTable are quoted, by the dialect.
 */
public class SqlQuery {

	private final Dialect dialect;
	private final List select = new ArrayList();
	private final List from = new ArrayList();
	private final List where = new ArrayList();
	private final List groupBy = new ArrayList();
	private final List orderBy = new ArrayList();

	public SqlQuery(Dialect dialect) {
		this.dialect = dialect;
	}

	public SqlQuery(Connection connection) {
		this(Dialect.create(connection));
	}

	/**
	 * Adds "expression" or, with a non-empty alias, "expression as alias".
	 */
	public void addSelect(String expression, String alias) {
		if (alias != null && alias.length() > 0) {
			// Only the alias is quoted. The expression may be a function call such as Sum(...).
			select.add(expression + " as " + dialect.quoteIdentifier(alias));
		} else {
			select.add(expression);
		}
	}

	/**
	 * Adds a table to the FROM clause, qualified by schema when one is given. A non-empty filter
	 * joins the WHERE clause. With failIfExists, naming the same table twice throws.
	 */
	public boolean addFromTable(String schema, String table, String alias, String filter, boolean failIfExists) {
		// For example, schema S, table T and alias A give S.T A, each part quoted by the dialect.
		StringBuffer sb = new StringBuffer();
		if (schema != null && schema.length() > 0) {
			sb.append(dialect.quoteIdentifier(schema)).append('.');
		}
		sb.append(dialect.quoteIdentifier(table));
		if (alias != null && alias.length() > 0) {
			sb.append(' ').append(dialect.quoteIdentifier(alias));
		}
		if (!addFrom(sb.toString(), failIfExists)) {
			return false;
		}
		if (filter != null && filter.length() > 0) {
			addWhere(filter);
		}
		return true;
	}

	/**
	 * Adds "(query) alias" to the FROM clause. Every database here takes a derived table with a
	 * plain alias; Oracle refuses "as" before it.
	 */
	public boolean addFromQuery(String query, String alias, boolean failIfExists) {
		return addFrom("(" + query + ") " + dialect.quoteIdentifier(alias), failIfExists);
	}

	private boolean addFrom(String item, boolean failIfExists) {
		// Compares the built text exactly, so the same table under another alias counts as a new
		// entry.
		if (from.contains(item)) {
			if (failIfExists) {
				throw new IllegalArgumentException("[" + item + "] is already in the FROM clause");
			}
			return false;
		}
		from.add(item);
		return true;
	}

	/**
	 * Conditions added one after another are joined with AND.
	 */
	public void addWhere(String condition) {
		where.add(condition);
	}

	public void addGroupBy(String expression) {
		groupBy.add(expression);
	}

	/**
	 * With prepend the expression sorts before the ones already added.
	 */
	public void addOrderBy(String expression, boolean ascending, boolean prepend) {
		String item = expression + (ascending ? " ASC" : " DESC");
		if (prepend) {
			orderBy.add(0, item);
		} else {
			orderBy.add(item);
		}
	}

	public String toString() {
		StringBuffer sb = new StringBuffer("select ");
		append(sb, select, ", ");
		sb.append(" from ");
		append(sb, from, ", ");
		if (where.size() > 0) {
			sb.append(" where ");
			// One condition is added bare. With several, each is wrapped, so "a" and "b or c" give
			// "(a) and (b or c)" and an OR cannot spread into the other conditions.
			if (where.size() == 1) {
				sb.append(where.get(0));
			} else {
				for (int i = 0; i < where.size(); i++) {
					sb.append(i == 0 ? "(" : " and (").append(where.get(i)).append(')');
				}
			}
		}
		if (groupBy.size() > 0) {
			sb.append(" group by ");
			append(sb, groupBy, ", ");
		}
		if (orderBy.size() > 0) {
			sb.append(" order by ");
			append(sb, orderBy, ", ");
		}
		return sb.toString();
	}

	private static void append(StringBuffer sb, List items, String separator) {
		for (int i = 0; i < items.size(); i++) {
			if (i > 0) {
				sb.append(separator);
			}
			sb.append(items.get(i));
		}
	}

	/**
	 * What the SQL depends on in the database behind a connection: its kind and its identifier
	 * quote.
	 */
	public static class Dialect {

		private static final Logger LOGGER = Logger.getLogger(Dialect.class);

		private final String productName;
		private final String quoteString;

		private Dialect(String productName, String quoteString) {
			// Upper-cased so the product checks ignore case. The name is searched, not compared,
			// so version or other text around it still matches.
			this.productName = productName == null ? "" : productName.toUpperCase();
			// Trimmed because JDBC reports " " when the database does not support quoting. That
			// becomes empty, and quoteIdentifier then leaves names alone.
			this.quoteString = quoteString == null ? "" : quoteString.trim();
		}

		/**
		 * Reads the database kind from the connection's metadata. A null connection or unreadable
		 * metadata gives a dialect of no known kind that quotes nothing.
		 */
		public static Dialect create(Connection connection) {
			if (connection != null) {
				try {
					DatabaseMetaData md = connection.getMetaData();
					return new Dialect(md.getDatabaseProductName(), md.getIdentifierQuoteString());
				} catch (SQLException e) {
					LOGGER.error("can't read the database metadata", e);
				}
			}
			return new Dialect("", "");
		}

		public boolean isOracle() {
			return productName.indexOf("ORACLE") > -1;
		}

		public boolean isMySQL() {
			// MariaDB counts as MySQL.
			return productName.indexOf("MYSQL") > -1 || productName.indexOf("MARIADB") > -1;
		}

		/**
		 * Quotes a name when aggregating.QuoteIdentifierEnable is on and the database has a quote;
		 * otherwise the name is returned as given. Example with the setting on: SALES on
		 * HSQLDB gives "SALES", on MySQL `SALES`.
		 */
		public String quoteIdentifier(String identifier) {
			// A name that already starts with the quote is taken as quoted and is not quoted a
			// second time.
			if (identifier == null || !AggProperties.isQuoteIdentifierEnable() || quoteString.length() == 0
					|| identifier.startsWith(quoteString)) {
				return identifier;
			}
			return quoteString + identifier + quoteString;
		}
	}
}
