/*
 * Manages three staging tables for one bdo (active, swap and inactive) and the SQL that reads
 * them. initialize must run first, because it derives the table names and the row-selecting SQL
 * from the bdo's extra info and creates the table objects that every other method uses.
 * generateTable and updateTable load fresh data into whichever of active or swap has no rows and
 * clean the other only after that load succeeds. generateQuerySql then reads the populated one,
 * adding the inactive rows. Row counts steer every choice: a count above 0 means populated, and a
 * count of -1 marks an inactive table not yet generated.
 */
package com.valrerio.aggregator.pretable;

import com.valrerio.aggregator.metadata.BaseBdoTable;
import com.valrerio.aggregator.metadata.PreObject;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class PreTable extends BaseBdoTable {

	private static final Logger LOGGER = Logger.getLogger(PreTable.class);
	
	/**
	 * Active and swap are built from the same SQL. Each load fills the one without rows and then
	 * cleans the other.
	 */
	private PreActiveTable preActiveTable;
	/**
	 * Null unless extra info has a non-empty activeCase, so every use checks for null first.
	 */
	private PreInactiveTable preInactiveTable;
	private PreSwapTable preSwapTable;
	
	public PreTable(PreObject preObject) {
		super(preObject);
	}

	@Override
	public void initialize() {
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info(new StringBuilder().append("[").append(getBaseObject().getKey()).append("]").append(" is initializing PreTable").toString());
		}
		
		String bdoName = getBaseObject().getBdoName();
		String bdoSql = getBaseObject().getBdoSql();
		Connection bdoConnection = getBaseObject().getBdoConnection();
		@SuppressWarnings("rawtypes")
		Map bdoExtraInfo = getBaseObject().getBdoExtraInfo();
		// These extra-info values are cast to String, so a value of another type throws
		// ClassCastException here.
		String volumnID = (String) bdoExtraInfo.get("volumnID");
		String tablePrefix = (String) bdoExtraInfo.get("tablePrefix");
		String activeCase = (String) bdoExtraInfo.get("activeCase");
		// Names are tablePrefix + "PRE_" + volumnID + a letter + bdoName. For example, prefix
		// "T_", volumnID "7" and bdoName "SALES" give T_PRE_7A_SALES, T_PRE_7I_SALES and
		// T_PRE_7S_SALES.
		String preActiveTableName = new StringBuilder().append(tablePrefix).append("PRE_").append(volumnID).append("A_").append(bdoName).toString();
		String preInactiveTableName = new StringBuilder().append(tablePrefix).append("PRE_").append(volumnID).append("I_").append(bdoName).toString();
		String preSwapTableName = new StringBuilder().append(tablePrefix).append("PRE_").append(volumnID).append("S_").append(bdoName).toString();
		
		String activeDateSql = generateActiveDataSql(bdoName, bdoSql, activeCase);
		String inactiveDataSql = generateInactiveDataSql(bdoName, bdoSql, activeCase);

		preActiveTable = new PreActiveTable(preActiveTableName, activeDateSql, bdoConnection, getBaseObject());
		
		if (activeCase != null && !activeCase.equals("")) {
			preInactiveTable = new PreInactiveTable(preInactiveTableName, inactiveDataSql, bdoConnection, getBaseObject());
		}
		
		// The swap table gets the active SQL too, so a new load can land in it while the active
		// table still holds the previous data.
		preSwapTable = new PreSwapTable(preSwapTableName, activeDateSql, bdoConnection, getBaseObject());
		
		loaded = true;
	}

	@Override
	public void cloneTableColumnList() {
		LOGGER.debug("enter");
		
		List columnList = new ArrayList();
		
		// The first table with all columns loaded, checked in the order active, swap, inactive,
		// supplies the list. If none has them, the list stays empty and nothing is copied.
		if (preActiveTable.isAllColumnsLoaded()) {
			columnList = preActiveTable.getColumnList();
		} else if (preSwapTable.isAllColumnsLoaded()) {
			columnList = preSwapTable.getColumnList();
		} else if (preInactiveTable != null && preInactiveTable.isAllColumnsLoaded()) {
			columnList = preInactiveTable.getColumnList();
		}
		
		if (columnList.size() > 0) {
			// Tables that already have their columns keep their own list; only the others receive
			// the source list.
			if (!preActiveTable.isAllColumnsLoaded()) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info(new StringBuilder().append("[").append(getBaseObject().getKey()).append("]").append(" is cloning table columns to [").append(preActiveTable.getName()).append("]").toString());
				}
				
				preActiveTable.setColumnList(columnList);
				preActiveTable.setAllColumnsLoaded(true);
			}
			
			if (!preSwapTable.isAllColumnsLoaded()) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info(new StringBuilder().append("[").append(getBaseObject().getKey()).append("]").append(" is cloning table columns to [").append(preSwapTable.getName()).append("]").toString());
				}
				
				preSwapTable.setColumnList(columnList);
				preSwapTable.setAllColumnsLoaded(true);
			}
			
			if (preInactiveTable != null && !preInactiveTable.isAllColumnsLoaded()) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info(new StringBuilder().append("[").append(getBaseObject().getKey()).append("]").append(" is cloning table columns to [").append(preInactiveTable.getName()).append("]").toString());
				}
				
				preInactiveTable.setColumnList(columnList);
				preInactiveTable.setAllColumnsLoaded(true);
			}
		}

		LOGGER.debug("leave");
	}

	@Override
	public boolean generateTable() throws SQLException {
		LOGGER.debug("enter");
		
		boolean result = true;
		
		// A count of 0 or -1 in the active table selects it for loading. For example, with 10 rows
		// in active, swap is generated and active is cleaned only on success, so a failed build
		// leaves the earlier data readable.
		if (preActiveTable.getNumberOfRows() > 0) {
			if (preSwapTable.generateTable()) {
				preActiveTable.cleanTable();
			} else {
				result = false;
				LOGGER.error("preSwapTable.generateTable failed!");
			}
		} else {
			if (preActiveTable.generateTable()) {
				preSwapTable.cleanTable();
			} else {
				result = false;
				LOGGER.error("preActiveTable.generateTable failed!");
			}
		}

		// Inactive rows are generated only while the count is -1. A failure in either step sets
		// result to false but does not stop the other step.
		if (preInactiveTable != null && preInactiveTable.getNumberOfRows() == -1) {
			if (!preInactiveTable.generateTable()) {
				result = false;
				LOGGER.error("preInactiveTable.generateTable failed!");
			}
		}

		LOGGER.debug("leave");
		return result;
	}

	@Override
	public boolean updateTable() throws SQLException {
		LOGGER.debug("enter");
		
		boolean result = true;
		
		// Same alternation as generateTable, but the populated side is refreshed through
		// updateTable.
		if (preActiveTable.getNumberOfRows() > 0) {
			if (preSwapTable.updateTable()) {
				preActiveTable.cleanTable();
			} else {
				result = false;
				LOGGER.error("preSwapTable.updateTable failed!");
			}
		} else {
			if (preActiveTable.updateTable()) {
				preSwapTable.cleanTable();
			} else {
				result = false;
				LOGGER.error("preActiveTable.updateTable failed!");
			}
		}

		// The inactive table is not updated here. As in generateTable, it is generated only while
		// its count is -1.
		if (preInactiveTable != null && preInactiveTable.getNumberOfRows() == -1) {
			if (!preInactiveTable.generateTable()) {
				result = false;
				LOGGER.error("preInactiveTable.generateTable failed!");
			}
		}

		LOGGER.debug("leave");
		return result;
	}

	@Override
	public boolean removeTable() throws SQLException {
		LOGGER.debug("enter");

		boolean result = true;
		
		// A table is removed only when its count is 0 or more, so -1 skips the call. Each removal
		// is attempted even after an earlier one fails.
		if (preActiveTable.getNumberOfRows() >= 0) {
			if (!preActiveTable.removeTable()) {
				result = false;
				LOGGER.error("preActiveTable.removeTable failed!");
			}
		}
		
		if (preSwapTable.getNumberOfRows() >= 0) {
			if (!preSwapTable.removeTable()) {
				result = false;
				LOGGER.error("preSwapTable.removeTable failed!");
			}
		}
		
		if (preInactiveTable != null && preInactiveTable.getNumberOfRows() >= 0) {
			if (!preInactiveTable.removeTable()) {
				result = false;
				LOGGER.error("preInactiveTable.removeTable failed!");
			}
		}

		LOGGER.debug("leave");
		return result;
	}

	/**
	 * Sets querySql to read the populated active or swap table, joined by UNION ALL with the inactive
	 * rows. querySql is empty when neither has rows.
	 */
	@Override
	public void generateQuerySql() {
		LOGGER.debug("enter");
		
		StringBuffer sb = new StringBuffer();
		
		// When both active and swap have rows, the active table is read.
		if (preActiveTable.getNumberOfRows() > 0) {
			sb.append(preActiveTable.getQueryTableSql());
		} else if (preSwapTable.getNumberOfRows() > 0) {
			sb.append(preSwapTable.getQueryTableSql());
		}
		
		// An inactive table with a negative count empties the SQL, so the caller gets an empty
		// query rather than one without the inactive part.
		if (sb.length() != 0 && preInactiveTable != null) {
			if (preInactiveTable.getNumberOfRows() >= 0) {
				sb.append(" Union All ");
				sb.append(preInactiveTable.getQueryTableSql());
			} else {
				sb.setLength(0);
			}
		}

		querySql = sb.toString();

		LOGGER.debug(querySql);
	}
	
	private String generateActiveDataSql(String bdoName, String bdoSql, String activeCase) {
		LOGGER.debug("enter");
		
		StringBuffer sb = new StringBuffer();
		
		// An empty or null bdoSql yields "". Without activeCase the bdo SQL is used as is. With
		// it, the SQL becomes a derived table aliased by bdoName, e.g. " select * from (select *
		// from T) SALES where STATUS = 1".
		if (bdoSql != null && !bdoSql.equals("")) {
			if (activeCase != null && !activeCase.equals("")) {
				sb.append(" select * from (");
				sb.append(bdoSql);
				sb.append(") "); 
				sb.append(bdoName);
				sb.append(" where ");
				sb.append(activeCase);
			} else {
				sb.append(bdoSql);
			}
		}
		
		LOGGER.debug(sb.toString());
		
		return sb.toString();
	}

	private String generateInactiveDataSql(String bdoName, String bdoSql, String activeCase) {
		LOGGER.debug("enter");
		
		StringBuffer sb = new StringBuffer();
		
		// Returns "" when bdoSql or activeCase is empty. initialize creates no inactive table in
		// the second case, so this result is then unused.
		if (bdoSql != null && !bdoSql.equals("")) {
			if (activeCase != null && !activeCase.equals("")) {
				sb.append(" select * from (");
				sb.append(bdoSql);
				sb.append(") "); 
				sb.append(bdoName);
				// The parentheses keep an activeCase containing OR tested as a whole. Every row
				// for which it is not true, including unknown, counts as inactive.
				sb.append(" where case when (");
				sb.append(activeCase);
				sb.append(") then 0 else 1 end = 1");
			}
		}
		
		LOGGER.debug(sb.toString());
		
		return sb.toString();
	}

	public PreActiveTable getPreActiveTable() {
		return preActiveTable;
	}

	/**
	 * Null before initialize or when no activeCase was configured.
	 */
	public PreInactiveTable getPreInactiveTable() {
		return preInactiveTable;
	}

	public PreSwapTable getPreSwapTable() {
		return preSwapTable;
	}
}
