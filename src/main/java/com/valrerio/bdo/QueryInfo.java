/*
 * Holds the parts of a query request (output columns, tables, join pairs, sort fields, group
 * fields, stored conditions and a distinct flag) as arrays set through plain setters, and turns
 * them into SELECT text. constructQuerySQL builds each clause in its own buffer. It uses
 * dealSelect for every column expression and dealTableName for table names, hands each stored
 * condition to that condition's own constructWhere, then adds the caller's extra filter
 * conditions. It assembles the statement only when both columns and tables are present.
 * isValidQuery tells whether the request asks for more than a bare select-all, and equals and
 * clone work field by field.
 */
package com.valrerio.bdo;

import com.valrerio.db.ConnectionInfo;
import com.valrerio.db.DBUtil;
import com.valrerio.knowledge.object.FilterCondition;

import java.io.Serializable;
import java.util.Arrays;
import java.util.ResourceBundle;

import org.apache.commons.lang.StringUtils;

/**
 * QueryRequest
 */
public class QueryInfo implements Serializable {

	private static final long serialVersionUID = -7587611074047459073L;

	/**
	 * Loaded once when the class initializes; ResourceBundle.getBundle throws
	 * MissingResourceException if the bundle cannot be found, which would make class
	 * initialization fail.
	 */
	static ResourceBundle res = ResourceBundle.getBundle(
			"com.valrerio.bdo.Res");

	private String bdoId; // ID

	/**
	 * Output columns; a column's required flag decides whether it takes part when the select list
	 * is built.
	 */
	private SelectField[] columns; // Query field

	private TableDefinition[] tables; // Query table

	private TableJoin[] tableJoins; // Association between tables

	private OrderByField[] sortFields; // Sort fields

	private GroupByField[] groupByFields; // Grouping fields

	private SearchCondition[] conditions; // Query conditions

	/**
	 * When true, constructQuerySQL writes DISTINCT right after SELECT.
	 */
	private boolean distinct = false;

	/**
	 * Return all query criteria used for queries
	 *
	 * @return Query Criteria Number Set
	 */
	public SearchCondition[] getConditions() {
		// Getters hand back the stored array itself, not a copy, so a caller that changes an
		// element changes this request.
		return conditions;
	}

	/**
	 * Returns a collection of sorted fields containing sort information
	 *
	 * @return Sorting Query Set
	 */
	public OrderByField[] getSortFields() {
		return sortFields;
	}

	/**
	 * Returns a collection of fields queried, including Aggregate Field
	 *
	 * @return Query Field Collection
	 */
	public SelectField[] getColumns() {
		return columns;
	}

	/**
	 * Returns the Group By field collection
	 *
	 * @return Group By Field
	 */
	public GroupByField[] getGroupByFields() {
		return groupByFields;
	}

	/**
	 * Return the query table collection object for BDO Query
	 *
	 * @return Query the object collection
	 */
	public TableDefinition[] getTables() {
		return tables;
	}

	/**
	 * Settings for the associated field collection
	 *
	 */
	public void setTableJoins(TableJoin[] tableJoins) {
		this.tableJoins = tableJoins;
	}

	/**
	 * Sets the set of query conditions
	 *
	 * @param conditions Query Information Set
	 */
	public void setConditions(SearchCondition[] conditions) {
		// Setters keep the passed array reference as is; null is accepted and means that part is
		// absent in toString, constructQuerySQL and isValidQuery.
		this.conditions = conditions;
	}

	/**
	 * Sets a collection of sort fields
	 *
	 * @param sortFields Sort field collection
	 */
	public void setSortFields(OrderByField[] sortFields) {
		this.sortFields = sortFields;
	}

	/**
	 * Query the collection object of field SelectField
	 *
	 * @param columns SelectField collection
	 */
	public void setColumns(SelectField[] columns) {
		this.columns = columns;
	}

	/**
	 * Set the Group By field collection
	 *
	 * @param groupByFields Group By Field Collection
	 */
	public void setGroupByFields(GroupByField[] groupByFields) {
		this.groupByFields = groupByFields;
	}

	public void setTables(TableDefinition[] tables) {
		this.tables = tables;
	}

	public void setBdoId(String bdoId) {
		this.bdoId = bdoId;
	}

	public void setDistinct(boolean distinct) {
		this.distinct = distinct;
	}

	public TableJoin[] getTableJoins() {
		return tableJoins;
	}

	public String getBdoId() {
		return bdoId;
	}

	public boolean isDistinct() {
		return distinct;
	}

	/**
	 * Describes this request
	 *
	 * @return Text listing all parts of the request
	 */
	public String toString() {
		// Every array part prints "null" when the array is null, otherwise each element's string
		// form followed by "; ". For example, two sort fields a and b give "sortFields=a; b; ",
		// and an empty array leaves nothing after the label.
		StringBuffer sb = new StringBuffer();
		sb.append(super.toString());
		sb.append("\nbdoId=").append(bdoId);
		sb.append("\ncolumns=");
		if (columns == null)
			sb.append(columns);
		else {
			for (int i = 0; i < columns.length; i++)
				sb.append(columns[i]).append("; ");
		}
		sb.append("\ntables=");
		if (tables == null)
			sb.append(tables);
		else {
			for (int i = 0; i < tables.length; i++)
				sb.append(tables[i]).append("; ");
		}
		sb.append("\ntableJoins=");
		if (tableJoins == null)
			sb.append(tableJoins);
		else {
			for (int i = 0; i < tableJoins.length; i++)
				sb.append(tableJoins[i]).append("; ");
		}
		sb.append("\nsortFields=");
		if (sortFields == null)
			sb.append(sortFields);
		else {
			for (int i = 0; i < sortFields.length; i++)
				sb.append(sortFields[i]).append("; ");
		}
		sb.append("\ngroupByFields=");
		if (groupByFields == null)
			sb.append(groupByFields);
		else {
			for (int i = 0; i < groupByFields.length; i++)
				sb.append(groupByFields[i]).append("; ");
		}
		sb.append("\nconditions=");
		if (conditions == null)
			sb.append(conditions);
		else {
			for (int i = 0; i < conditions.length; i++)
				sb.append(conditions[i]).append("; ");
		}
		return sb.toString();
	}

	/**
	 * Construct a SQL query with conditions of the QueryInfo object
	 * Be especially careful when dealing with database keywords
	 *
	 * @param connectionInfo The value of the value varies depending on the type of database required to process.
	 * @param extraConditions Additional additional query criteria
	 * @param buildGroup Do you need to handle group by/aggregate function
	 * @param pars Parameter Object Identifier
	 *
	 * @return SELECT statement
	 */
	public String constructQuerySQL(ConnectionInfo connectionInfo,
																	FilterCondition[] extraConditions,
																	boolean buildGroup,
																	Parameter[] pars) {

		// Define Statement StringBuffer
		StringBuffer selectClause = new StringBuffer();
		// Each clause collects into its own buffer so the WHERE, GROUP BY and ORDER BY keywords
		// are written only when their buffer ends up non-empty.
		StringBuffer sqlColumns = new StringBuffer();
		StringBuffer sqlColumnsAll = new StringBuffer();
		StringBuffer sqlTables = new StringBuffer();
		StringBuffer sqlJoins = new StringBuffer();
		StringBuffer sqlConditions = new StringBuffer();
		StringBuffer sqlOrderBy = new StringBuffer();
		StringBuffer sqlGroupBy = new StringBuffer();

		// Without any columns the method returns an empty string at once, whatever tables or
		// conditions are set.
		if ( (columns != null) && (columns.length > 0)) {
			// head
			String sql = "";
			int count = 0;
			// Dealing with select clauses; all columns are used when none is required
			for (int i = 0; i < columns.length; i++) {
				// Required columns go to sqlColumns and all others to sqlColumnsAll. The second
				// list is used only when no column is required. For example, with three columns of
				// which only the second is required, the select list holds just that column.
				if (columns[i].getIsRequired()) {
					if (count > 0) {
						sqlColumns.append(", \r\n");
					}
					sqlColumns.append("\t").append(dealSelect(columns[i],
							DBUtil.getDatabaseType(connectionInfo), buildGroup));
					count ++;
				} else {
					if (i > 0) {
						sqlColumnsAll.append(", \r\n");
					}
					sqlColumnsAll.append("\t").append(dealSelect(columns[i],
							DBUtil.getDatabaseType(connectionInfo), buildGroup));
				}
			}
			if (count == 0)
				sqlColumns.append(sqlColumnsAll);
			// Dealing with FROM clauses
			if ( (tables != null) && (tables.length > 0)) {
				for (int i = 0; i < tables.length; i++) {
					if (i > 0)
						sqlTables.append(", \r\n");
					// Database type 1 separates the alias from the table with a space only, while
					// other types put AS between them. The alias is left out when it is null,
					// empty or equal to the table name, so table ORDERS with alias ORDERS yields
					// just ORDERS.
					if (DBUtil.getDatabaseType(connectionInfo) == 1) { // without AS before the table alias

						if ( (tables[i].getAlias() == null) ||
								(tables[i].getAlias().length() == 0) ||
								tables[i].getAlias().equals(tables[i].
								getTableName())) {
							sqlTables.append("\t").append(dealTableName(tables[
									i].getTableName(), DBUtil.
									getDatabaseType(connectionInfo)))
									.append(" ");
						} else {
							sqlTables.append("\t").append(dealTableName(tables
											[i].getTableName(), DBUtil.
											getDatabaseType(connectionInfo)))
									.append(" ").append(tables[i].getAlias());
						}
					} else { // other databases

						if ( (tables[i].getAlias() == null) ||
								tables[i].getAlias().length() == 0 ||
								tables[i].getAlias().equals(tables[i].
									getTableName())) {
							sqlTables.append("\t").append(dealTableName(tables[
									i].getTableName(), DBUtil.
									getDatabaseType(connectionInfo)));
						} else {
							sqlTables.append("\t").append(dealTableName(tables
											[i].getTableName(), DBUtil.
											getDatabaseType(connectionInfo)))
									.append(" AS ").append(tables[i].getAlias());
						}
					}
				}
				// Dealing with Table Join
				if (tableJoins != null) {
					// Each join becomes left.field = right.field, and joins are chained with AND.
					// Only the table names pass through dealTableName; field names are written
					// unchanged.
					for (int i = 0; i < tableJoins.length; i++) {
						if (i > 0)
							sqlJoins.append("\r\n\tAND ");
						sqlJoins.append(dealTableName(tableJoins[i].
								getLeftTableName(), DBUtil.getDatabaseType(
								connectionInfo)) + ".").append(tableJoins[i].
								getLeftFieldName()).append(" = ").append(
										dealTableName(tableJoins[i].
						getRightTableName(), DBUtil.getDatabaseType(
						connectionInfo))).append(".").append(tableJoins[i].
								getRightFieldName());
					}
				}
				//Dealing with search criteria
				if (conditions != null) {
					// The flag (i == 0) tells constructWhere whether it writes the first
					// condition, so any connecting keyword between stored conditions comes from
					// that method, not from this loop.
					for (int i = 0; i < conditions.length; i++) {
						sqlConditions.append(conditions[i].constructWhere(
								connectionInfo, (i == 0), pars));
					}
				}

				// Extra conditions follow the stored ones, and each is preceded by AND whenever
				// anything is already in the buffer, including the case where the stored
				// conditions produced text.
				if (extraConditions != null) {
					for (int i = 0; i < extraConditions.length; i++) {
						if (sqlConditions.length() > 0)
							sqlConditions.append("\r\n  AND ");

						// Any operator text containing LIKE is written as plain LIKE, and the
						// match value is always quoted and escaped, whatever the match type.
						if (extraConditions[i].getOperatorType().indexOf(
								"LIKE") > -1) {
							sqlConditions.append(extraConditions[i].
									getTableName()).append(".").append(
											extraConditions[i].getFieldName()).
									append(" ").append("LIKE").append(" ").
									append("'").append(escapeLiteral(extraConditions[i].
									getMatchValue())).append(
									"'");
						} else {
							sqlConditions.append(extraConditions[i].
									getTableName()).append(".").append(
											extraConditions[i].getFieldName()).
									append(" ").append(
											extraConditions[i].getOperatorType()).
									append(" ");
							// match type 0: quoted character value
							if (extraConditions[i].getMatchType() == 0) {
								// The value is wrapped in single quotes after escapeLiteral has
								// doubled any embedded quote.
								sqlConditions.append("'").append(
										escapeLiteral(extraConditions[i].getMatchValue())).
										append("'");
							} else {
								// Any other match type writes the value text directly into the SQL
								// with no quoting or escaping.
								sqlConditions.append(extraConditions[i].
										getMatchValue());
							}
						}
					}
				}

				// Dealing with Order clauses
				if (sortFields != null) {
					for (int i = 0; i < sortFields.length; i++) {
						if (i > 0)
							sqlOrderBy.append(", ");
						else
							sqlOrderBy.append("\t");
						// A sort field with a null or blank table name is written bare, without a
						// table prefix.
						if ( (sortFields[i].getTableName() == null) ||
								sortFields[i].getTableName().trim().equals("")) {
							sqlOrderBy.append(sortFields[i].getFieldName());
						} else {
							sqlOrderBy.append(sortFields[i].getTableName()).
									append(".").
									append(sortFields[i].getFieldName());
						}
						// Sort type 1 gives DESC; every other value, including 0 or an unset
						// value, gives ASC.
						if (sortFields[i].getSortType() == 1) {
							sqlOrderBy.append(" DESC ");
						} else {
							sqlOrderBy.append(" ASC ");
						}
					}
				}
				// Processing group clauses
				if (groupByFields != null && buildGroup) {
					// Group fields are written only when buildGroup is true, so a request that has
					// group fields but is built with buildGroup false gets no GROUP BY.
					for (int i = 0; i < groupByFields.length; i++) {
						if (i > 0)
							sqlGroupBy.append(", ");
						else
							sqlGroupBy.append("\t");
						sqlGroupBy.append( (groupByFields[i].getTableName() != null
																&& groupByFields[i].getTableName().trim().length() !=	0) ?
								groupByFields[i].getTableName() + "."
								: "")
								.append(groupByFields[i].getFieldName());
					}
				}
				// Build SELECT Statement
				selectClause.append("SELECT \r\n");
				if (isDistinct())
					selectClause.append(" DISTINCT ");

				selectClause.append(sqlColumns)
						.append("\r\nFROM \r\n").append(sqlTables);

				// Join predicates always come first in WHERE, and the conditions follow after AND.
				// Without joins, WHERE appears only if the conditions text is not blank;
				// StringUtils.isBlank also counts whitespace-only text as blank.
				if (sqlJoins.length() > 0) {
					selectClause.append("\r\nWHERE\t").append(sqlJoins);
					if (sqlConditions.length() > 0) {
						selectClause
								.append("\r\n\tAND ")
								.append(sqlConditions);
					}
				} else if (!StringUtils.isBlank(sqlConditions
						.toString())) {
					selectClause.append("\r\nWHERE ").append(sqlConditions);
				}
				if (sqlGroupBy.length() > 0) {
					selectClause.append("\r\nGROUP BY \r\n")
							.append(sqlGroupBy);
				}
				if (sqlOrderBy.length() > 0) {
					selectClause.append("\r\nORDER BY \r\n")
							.append(sqlOrderBy);
				}
				// Returns the constructed SELECT statement
				sql = selectClause.toString();
				return sql;
			}
			// Columns without tables produce an empty string as well, so callers see the same
			// result for both kinds of missing parts.
			return "";

		} else { // Defective SELECT statement
			return "";
		}

	}

	// Doubles single quotes so the value stays inside its quoted literal
	private String escapeLiteral(Object value){
		// String.valueOf turns a null value into the text "null" before escaping. For example,
		// it's becomes it''s.
		return StringUtils.replace(String.valueOf(value), "'", "''");
	}

	private String dealTableName(String tableName, int dbType){
		// A name containing SELECT in any letter case is treated as a subquery and returned
		// without any quoting.
		if(tableName.toUpperCase().indexOf("SELECT") > -1){
			//sql Statement
			return tableName;
		}
		// names that need quoting are wrapped according to the database type
		if(this.isDBKeyword(tableName)){
			// Types 0, 2 and 3 wrap the name in square brackets, type 1 wraps it in double quotes,
			// and any other type leaves it unquoted. For example, "order items" with type 1
			// becomes "order items" inside double quotes.
			switch(dbType){
			case 0:
				return "[" + tableName + "]";
			case 1:
				// double quoted
				return "\"" + tableName + "\"";
			case 2:
				return "[" + tableName + "]";
			case 3:
				return "[" + tableName + "]";
			default:
				break;
			}
		}
		return tableName;
	}

	// A name containing a space has to be quoted
	private boolean isDBKeyword(String src){
		// Only a space triggers quoting; "my table" is quoted, while "mytable" is returned
		// unchanged by dealTableName.
		if(src.indexOf(" ") > -1)
			return true;
		return false;
	}

	/**
	 * Builds the select expression of one output column
	 *
	 * @param column Output column
	 * @param dbType Database type
	 * @param buildAgg Whether aggregate functions are applied
	 * @return Select expression with its alias
	 */
	private String dealSelect(SelectField column, int dbType, boolean buildAgg) {
		//Dealing with tableName and asName belongs to database keyword
		String tableName = (column.getTableName() != null
												&& column.getTableName().trim().length() !=0) ?
			dealTableName(column.getTableName(), dbType) + "." : "";

		// The alias is added only when it is not blank and differs from the field name, so a field
		// AMT with alias AMT gets no alias. Type 1 uses a space before the alias, and other types
		// use AS.
		String asName = "";
		if (dbType == 1) {
			asName = (column.getAsName() != null
								&& column.getAsName().trim().length() !=0
							 && !column.getFieldName().equals(column.getAsName())) ?
											   " " + column.getAsName() : "";
		} else {
			asName = (column.getAsName() != null
								&& column.getAsName().trim().length() !=0
								&& !column.getFieldName().equals(column.getAsName())) ?
											   " AS " + column.getAsName() : "";
		}

		// Without aggregation the result is the optional table prefix, the field name and the
		// alias, for example T.AMT AS TOTAL.
		if (!buildAgg) {
			return ( (tableName + column.getFieldName() + asName));
		}
		// Aggregate types 1 to 5 map to COUNT, SUM, AVG, MIN and MAX; any other type falls back to
		// the plain expression. With no alias, one is generated from the function name, the table
		// name, an underscore and the field name. For example, type 2 on table T and field AMT
		// gives SUM(T.AMT)  SUMT_AMT. A null table name drops the table part from both the prefix
		// and the generated alias.
		if (dbType == 1) {
			// aliases without AS
			switch (column.getAggregateType()) {
			case 1:
				return "COUNT(" + tableName + column.getFieldName() + ")" +
						( (asName.length() == 0) ?
						 "  " +
						 "COUNT" +
						 ( (column.getTableName() == null) ? "" : dealTableName(
						 column.getTableName(), dbType)) + "_" +
						 column.getFieldName() : asName);
			case 2:
				return "SUM(" + tableName + column.getFieldName() + ")" +
						( (asName.length() == 0) ?
						 "  SUM" + ( (column.getTableName() == null) ? "" : dealTableName(column.
						 getTableName(), dbType)) + "_" +
						 column.getFieldName() : asName);
			case 3:
				return "AVG(" + tableName + column.getFieldName() + ")" +
						( (asName.length() == 0) ?
						 "  AVG" + ( (column.getTableName() == null) ? "" : dealTableName(column.
						 getTableName(), dbType)) + "_" +
						 column.getFieldName() : asName);
			case 4:
				return "MIN(" + tableName + column.getFieldName() + ")" +
						( (asName.length() == 0) ?
						 "  MIN" + ( (column.getTableName() == null) ? "" : dealTableName(column.
						 getTableName(), dbType)) + "_" +
						 column.getFieldName() : asName);
			case 5:
				return "MAX(" + tableName + column.getFieldName() + ")" +
						( (asName.length() == 0) ?
						 "  MAX" + ( (column.getTableName() == null) ? "" : dealTableName(column.
						 getTableName(), dbType)) + "_" +
						 column.getFieldName() : asName);
			default:
				return (tableName + column.getFieldName() + asName);
			}
		}
		// Database type 99 takes this branch only when the column's data type is neither 2 nor 3;
		// otherwise it falls through to the general switch below. Here a COUNT over * gets TMP in
		// place of the field name in the generated alias, so COUNT(*) with a null table becomes
		// COUNT(*) AS COUNT_TMP.
		if (dbType == 99 && column.getDataType() != 3 && column.getDataType() != 2) {
			// COUNT(*) gets the alias suffix TMP
			switch (column.getAggregateType()) {
			case 1:
				return "COUNT(" + tableName + column.getFieldName() + ")" +
						( (asName.length() == 0) ?
						 " AS " +
						 "COUNT" +
						 ( (column.getTableName() == null) ? "" : dealTableName(
						 column.getTableName(), dbType)) + "_" +
						 ( (column.getFieldName().trim().equals("*") ) ? "TMP" : column.getFieldName()) : asName);
			case 2:
				return "SUM(" + tableName + column.getFieldName() + ")" +
						( (asName.length() == 0) ?
						 " AS SUM" + ( (column.getTableName() == null) ? "" : dealTableName(column.
						 getTableName(), dbType)) + "_" +
						 column.getFieldName() : asName);
			case 3:
				return "AVG(" + tableName + column.getFieldName() + ")" +
						( (asName.length() == 0) ?
						 " AS AVG" + ( (column.getTableName() == null) ? "" : dealTableName(column.
						 getTableName(), dbType)) + "_" +
						 column.getFieldName() : asName);
			case 4:
				return "MIN(" + tableName + column.getFieldName() + ")" +
						( (asName.length() == 0) ?
						 " AS MIN" + ( (column.getTableName() == null) ? "" : dealTableName(column.
						 getTableName(), dbType)) + "_" +
						 column.getFieldName() : asName);
			case 5:
				return "MAX(" + tableName + column.getFieldName() + ")" +
						( (asName.length() == 0) ?
						 " AS MAX" + ( (column.getTableName() == null) ? "" : dealTableName(column.
						 getTableName(), dbType)) + "_" +
						 column.getFieldName() : asName);
			default:
				return (tableName + column.getFieldName() + asName);
			}
		}
		// This general case uses the same generated-alias rule with AS. Only its default branch
		// passes dbType to getFieldName for non-aggregated columns.
		switch (column.getAggregateType()) {
		case 1:
			return "COUNT(" + tableName + column.getFieldName() + ")" +
					( (asName.length() == 0) ?
					 " AS " +
					 "COUNT" +
					 ( (column.getTableName() == null) ? "" : dealTableName(
					 column.getTableName(), dbType)) + "_" +
					 column.getFieldName() : asName);
		case 2:
			return "SUM(" + tableName + column.getFieldName() + ")" +
					( (asName.length() == 0) ?
					 " AS SUM" + ( (column.getTableName() == null) ? "" : dealTableName(column.
					 getTableName(), dbType)) + "_" +
					 column.getFieldName() : asName);
		case 3:
			return "AVG(" + tableName + column.getFieldName() + ")" +
					( (asName.length() == 0) ?
					 " AS AVG" + ( (column.getTableName() == null) ? "" : dealTableName(column.
					 getTableName(), dbType)) + "_" +
					 column.getFieldName() : asName);
		case 4:
			return "MIN(" + tableName + column.getFieldName() + ")" +
					( (asName.length() == 0) ?
					 " AS MIN" + ( (column.getTableName() == null) ? "" : dealTableName(column.
					 getTableName(), dbType)) + "_" +
					 column.getFieldName() : asName);
		case 5:
			return "MAX(" + tableName + column.getFieldName() + ")" +
					( (asName.length() == 0) ?
					 " AS MAX" + ( (column.getTableName() == null) ? "" : dealTableName(column.
					 getTableName(), dbType)) + "_" +
					 column.getFieldName() : asName);
		default:
			return (tableName + column.getFieldName(dbType) + asName);
		}
	}

	/**
	 * Returns true when any of conditions, group fields, sort fields or joins is non-empty, or
	 * when columns exist and are not a lone *. Tables alone never count, so a single * column with
	 * nothing else gives false.
	 */
	public boolean isValidQuery(){
		if(
				// has conditions
				(conditions != null && conditions.length != 0) ||
				// has grouping
				(groupByFields != null && groupByFields.length != 0) ||
				// has sorting
				(sortFields != null && sortFields.length != 0) ||
				// has table joins
				(tableJoins != null && tableJoins.length != 0) ||
				// has columns and is not select * from...
				(columns != null && columns.length != 0 && !isSelectAllField()))
			return true;
		else
			return false;
	}

	private boolean isSelectAllField(){
		// Only a one-element array whose field name is exactly * counts as select-all; columns *
		// and ID together do not.
		if( (columns != null) && columns.length == 1 && columns[0].getFieldName().equals("*"))
			return true;
		else
			return false;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		// Compares all eight fields; arrays are compared element by element with Arrays.equals,
		// which relies on each element's own equals and treats two null arrays as equal.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final QueryInfo other = (QueryInfo) obj;
		if (bdoId == null) {
			if (other.bdoId != null)
				return false;
		} else if (!bdoId.equals(other.bdoId))
			return false;
		if (!Arrays.equals(columns, other.columns))
			return false;
		if (!Arrays.equals(conditions, other.conditions))
			return false;
		if (distinct != other.distinct)
			return false;
		if (!Arrays.equals(groupByFields, other.groupByFields))
			return false;
		if (!Arrays.equals(sortFields, other.sortFields))
			return false;
		if (!Arrays.equals(tableJoins, other.tableJoins))
			return false;
		if (!Arrays.equals(tables, other.tables))
			return false;
		return true;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	public Object clone() {
		// Copies references only, so the clone shares the same arrays. Replacing an element inside
		// an array shows in both objects, while calling a setter on one of them leaves the other
		// unchanged.
		QueryInfo result = new QueryInfo();
		result.setBdoId(bdoId);
		result.setColumns(columns);
		result.setConditions(conditions);
		result.setDistinct(distinct);
		result.setGroupByFields(groupByFields);
		result.setSortFields(sortFields);
		result.setTableJoins(tableJoins);
		result.setTables(tables);
		return result;
	}
}
