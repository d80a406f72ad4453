/*
 * Collects the select, group-by, order-by and where fields of a query on one bdo and turns them
 * into SQL against a chosen table. Callers set the field arrays, the where clause, the matched
 * table and the reaggregate flag, then call loadColumns to index fields by name and loadSql to
 * build matchedSql through SqlQuery. The dialect taken from the connection at construction quotes
 * every identifier.
 */
package com.valrerio.aggregator.query;

import com.valrerio.aggregator.sql.SqlQuery;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Describes a query on a bdo and builds the SQL against its matched table.
 * 
 */
public class AggQueryInfo {

	private final static Logger LOGGER = Logger.getLogger(AggQueryInfo.class);
	
	private final String bdoName;
	private final Connection bdoConnection;
	private AggSelectField[] selectFields;
	private AggGroupByField[] groupByFields;
	private AggOrderByField[] orderByFields;
	private AggWhereField[] whereFields;
	/**
	 * Added verbatim as the WHERE condition by loadSql; the where fields only feed the column
	 * maps.
	 */
	private String whereClause;
	private Map allColumnMap;
	private Map selectColumnMap;
	private boolean allColumnsLoaded;
	/**
	 * The FROM table in loadSql, so it must be set before that call.
	 */
	private String matchedTable;
	private String matchedSql;
	/**
	 * When true, loadSql wraps select fields in their aggregators and emits GROUP BY.
	 */
	private boolean reaggregate;
	private SqlQuery.Dialect dialect;
	
	public AggQueryInfo(String bdoName, Connection bdoConnection) {
		this.bdoName = bdoName;
		this.bdoConnection = bdoConnection;
		// Empty arrays let loadColumns, loadSql and print loop safely when a setter is never
		// called.
		selectFields = new AggSelectField[0];
		groupByFields = new AggGroupByField[0];
		orderByFields = new AggOrderByField[0];
		whereFields = new AggWhereField[0];
		// The dialect is fixed here from the connection and used for quoting and for every
		// SqlQuery built in loadSql.
		dialect = SqlQuery.Dialect.create(bdoConnection);
	}

	public void loadColumns() {
		// Runs once: after the first call, fields set later are not added to the maps.
		if (!allColumnsLoaded) {
			loadFields(selectFields);
			loadFields(groupByFields);
			loadFields(orderByFields);
			loadFields(whereFields);
		}
		
		allColumnsLoaded = true;
	}

	public void loadFields(AggQueryField[] aggQueryField) {
		for (int i = 0; i < aggQueryField.length; i++) {
			// Keyed by field name, so a name in several lists keeps the last one loaded (select,
			// group-by, order-by, then where). For example, "AMT" in select and where maps to the
			// where field here but to the select field in selectColumnMap.
			getAllColumnMap().put(aggQueryField[i].getFieldName(), aggQueryField[i]);
			
			if (aggQueryField[i] instanceof AggSelectField) {
				getSelectColumnMap().put(aggQueryField[i].getFieldName(), aggQueryField[i]);
			}
		}
	}

	public void loadSql() {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(new StringBuilder().append("bdo[").append(getBdoName()).append("]").append(" is loading sql").toString());
		}
		
		SqlQuery sqlQuery = new SqlQuery(dialect);
		
		for (int i = 0; i < selectFields.length; i++) {
			AggSelectField selectField = selectFields[i];
			// The field name is quoted by the dialect; the alias is passed unquoted.
			String fieldName = addQuoteIdentifier(selectField.getFieldName());
			String fieldAlias = selectField.getFieldAlias();
			
			if (isReaggregate()) {
				String aggregator = selectField.getAggregator();
				
				if (aggregator != null && !aggregator.equals("")) {
					// A name starting with "Count_", ignoring case, is wrapped in Sum instead of
					// its own aggregator. For example, "Count_QTY" with aggregator Count becomes
					// Sum(quoted Count_QTY).
					if (selectField.getFieldName().regionMatches(true, 0, "Count_", 0, 6)) {
						aggregator = "Sum";
					} else if (selectField.getFieldName().regionMatches(true, 0, "Avg_", 0, 4)) {
						// TODO: Now can not reaggregate average function.
						return;
					}
					
					fieldName = new StringBuilder(String.valueOf(aggregator)).append("(").append(fieldName).append(")").toString();
				}
			}
			
			sqlQuery.addSelect(fieldName, fieldAlias);
		}
		
		sqlQuery.addFromTable(null, matchedTable, null, null, false);
		
		if (isReaggregate()) {
			// Without reaggregate, group-by fields never reach the SQL.
			for (int i = 0; i < groupByFields.length; i++) {
				sqlQuery.addGroupBy(addQuoteIdentifier(groupByFields[i].getFieldName()));
			}
		}
		
		for (int i = 0; i < orderByFields.length; i++) {
			AggOrderByField orderByField = orderByFields[i];
			sqlQuery.addOrderBy(addQuoteIdentifier(orderByField.getFieldName()), orderByField.isAscending(), false);
		}
		
		if (whereClause != null && !whereClause.equals("")) {
			sqlQuery.addWhere(whereClause);
		}
		
		// getMatchedSql returns null until this line or setMatchedSql sets it.
		matchedSql = sqlQuery.toString();
	}

	public String addQuoteIdentifier(String val) {
		return dialect.quoteIdentifier(val);
	}

	public Map getAllColumnMap() {
		// Created on first use so loadFields can fill it without setup.
		if (allColumnMap == null) {
			allColumnMap = new HashMap(); 
		}
		
		return allColumnMap;
	}

	public Map getSelectColumnMap() {
		if (selectColumnMap == null) {
			selectColumnMap = new HashMap(); 
		}
		
		return selectColumnMap;
	}
	
	public Connection getBdoConnection() {
		return bdoConnection;
	}

	public String getBdoName() {
		return bdoName;
	}

	public AggGroupByField[] getGroupByFields() {
		return groupByFields;
	}

	public void setGroupByFields(AggGroupByField[] groupByFields) {
		this.groupByFields = groupByFields;
	}

	public AggOrderByField[] getOrderByFields() {
		return orderByFields;
	}

	public void setOrderByFields(AggOrderByField[] orderByFields) {
		this.orderByFields = orderByFields;
	}

	public AggSelectField[] getSelectFields() {
		return selectFields;
	}

	public void setSelectFields(AggSelectField[] selectFields) {
		this.selectFields = selectFields;
	}

	public String getWhereClause() {
		return whereClause;
	}

	public void setWhereClause(String whereClause) {
		this.whereClause = whereClause;
	}

	public AggWhereField[] getWhereFields() {
		return whereFields;
	}

	public void setWhereFields(AggWhereField[] whereFields) {
		this.whereFields = whereFields;
	}

	public String getMatchedTable() {
		return matchedTable;
	}

	public void setMatchedTable(String matchedTable) {
		this.matchedTable = matchedTable;
	}

	public String getMatchedSql() {
		return matchedSql;
	}

	public void setMatchedSql(String matchedSql) {
		this.matchedSql = matchedSql;
	}

	public boolean isReaggregate() {
		return reaggregate;
	}

	public void setReaggregate(boolean reaggregate) {
		this.reaggregate = reaggregate;
	}
	
	public String toString() {
		StringWriter sw = new StringWriter(256);
		PrintWriter pw = new PrintWriter(sw);
		print(pw, "  ");
		pw.flush();
		return sw.toString();
	}

	/**
	 * Select fields print one per line using their own fixed indent. Group-by and where fields
	 * print inline, separated by commas. A single order field prints inline, while several print
	 * one per line under subprefix. whereClause prints when empty but not when null.
	 */
	public void print(PrintWriter pw, String prefix) {
		String subprefix = new StringBuilder().append(prefix).append("  ").toString();
		
		pw.println("AggQueryInfo:");
		pw.println(new StringBuilder().append(prefix).append("bdoName=").append(bdoName).toString());
		pw.println(new StringBuilder().append(prefix).append("selectFields: [").toString());

		for (int i = 0; i < selectFields.length; i++) {
			pw.println(selectFields[i]);
		}

		pw.println(new StringBuilder().append(prefix).append("]").toString());

		if (groupByFields.length > 0) {
			pw.print(new StringBuilder().append(prefix).append("groupByFields: [").toString());

			for (int i = 0; i < groupByFields.length; i++) {
				if (i != 0) {
					pw.print(", ");
				}

				pw.print(groupByFields[i]);
			}

			pw.println("]");
		}

		if (orderByFields.length > 0) {
			if (orderByFields.length != 1) {
				pw.println(new StringBuilder().append(prefix).append("orderByFields: [").toString());

				for (int i = 0; i < orderByFields.length; i++) {
					pw.println(new StringBuilder().append(subprefix).append(orderByFields[i]).toString());
				}

				pw.println(new StringBuilder().append(prefix).append("]").toString());
			} else {
				pw.print(new StringBuilder().append(prefix).append("orderByFields: [").toString());
				pw.print(orderByFields[0]);
				pw.println("]");
			}
		}

		if (whereFields.length > 0) {
			pw.print(new StringBuilder().append(prefix).append("whereFields: [").toString());

			for (int i = 0; i < whereFields.length; i++) {
				if (i != 0) {
					pw.print(", ");
				}

				pw.print(whereFields[i]);
			}

			pw.println("]");
		}
		
		if (whereClause != null) {
			pw.println(new StringBuilder().append(prefix).append("whereClause: [").append(whereClause).append("]").toString());
		}
	}
}
