/*
 * Manages a pair of physical aggregate tables, active and swap, built for one BDO from the same
 * data SQL. The data SQL comes from the first aggregation rule. Generate and update write into
 * whichever table is currently empty and clean the other only after that write succeeds, so the
 * two alternate and data is always read from the one holding rows. initialize must run first,
 * because every other method uses the two tables it creates.
 */
package com.valrerio.aggregator.aggtable;

import com.valrerio.aggregator.metadata.AggObject;
import com.valrerio.aggregator.metadata.AggRule;
import com.valrerio.aggregator.metadata.BaseBdoTable;
import com.valrerio.aggregator.metadata.BdoColumn;
import com.valrerio.aggregator.sql.SqlQuery;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class AggTable extends BaseBdoTable
{

	public AggTable(AggObject aggObject) {
		super(aggObject);

	}

	public void initialize() {
		if (LOGGER.isInfoEnabled())
			LOGGER.info((new StringBuilder()).append("[").append(getBaseObject().getKey()).append("] is initializing AggTable").toString());
		String bdoName = getBaseObject().getBdoName();
		String bdoSql = getBaseObject().getBdoSql();
		Connection bdoConnection = getBaseObject().getBdoConnection();
		Map bdoExtraInfo = getBaseObject().getBdoExtraInfo();
		// The extra info map must supply tablePrefix, volumnID and a non-empty aggRules array
		// under these keys.
		String tablePrefix = (String) bdoExtraInfo.get("tablePrefix");
		String volumnID = (String) bdoExtraInfo.get("volumnID");
		AggRule aggRules[] = (AggRule[]) bdoExtraInfo.get("aggRules");
		String ruleTag = aggRules[0].getTag();
		// With prefix T_, volumnID V1, tag R and BDO SALES, this gives T_AGG_V1AR_SALES, and the
		// swap name below gives T_AGG_V1SR_SALES; only the A/S letter differs.
		String aggActiveTableName = (new StringBuilder()).append(tablePrefix).append("AGG_").append(volumnID).append("A").append(ruleTag).append("_").append(bdoName).toString();
		String aggSwapTableName = (new StringBuilder()).append(tablePrefix).append("AGG_").append(volumnID).append("S").append(ruleTag).append("_").append(bdoName).toString();
		String activeDateSql = generateActiveDataSql(bdoName, bdoSql, bdoConnection, aggRules);
		aggActiveTable = new AggActiveTable(aggActiveTableName, activeDateSql, bdoConnection, getBaseObject());
		aggActiveTable.setRulePrefix((new StringBuilder()).append(volumnID).append("A_").toString());
		// The swap table reuses the active table's data SQL, so either one can be refilled with
		// the same content.
		aggSwapTable = new AggSwapTable(aggSwapTableName, activeDateSql, bdoConnection, getBaseObject());
		aggSwapTable.setRulePrefix((new StringBuilder()).append(volumnID).append("S_").toString());
		loaded = true;
	}

	/**
	 * Copies the full column list from whichever table has it loaded, preferring active, into any
	 * table not yet loaded, and marks that table loaded. When neither table is loaded, the list
	 * stays empty and nothing changes.
	 */
	public void cloneTableColumnList() {
		LOGGER.debug("enter");
		List columnList = new ArrayList();
		if (aggActiveTable.isAllColumnsLoaded())
			columnList = aggActiveTable.getColumnList();
		else if (aggSwapTable.isAllColumnsLoaded())
			columnList = aggSwapTable.getColumnList();
		if (columnList.size() > 0) {
			if (!aggActiveTable.isAllColumnsLoaded()) {
				if (LOGGER.isInfoEnabled())
					LOGGER.info((new StringBuilder()).append("[").append(getBaseObject().getKey()).append("] is cloning table columns to [").append(aggActiveTable.getName()).append("]").toString());
				aggActiveTable.setColumnList(columnList);
				aggActiveTable.setAllColumnsLoaded(true);
			}
			if (!aggSwapTable.isAllColumnsLoaded()) {
				if (LOGGER.isInfoEnabled())
					LOGGER.info((new StringBuilder()).append("[").append(getBaseObject().getKey()).append("] is cloning table columns to [").append(aggSwapTable.getName()).append("]").toString());
				aggSwapTable.setColumnList(columnList);
				aggSwapTable.setAllColumnsLoaded(true);
			}
		}
		LOGGER.debug("leave");
	}

	public boolean generateTable() throws SQLException {
		LOGGER.debug("enter");
		boolean result = true;
		// If active holds rows, swap is generated next. Otherwise active is generated. The
		// previously filled table is cleaned only on success, so a failed generate leaves the old
		// data readable.
		if (aggActiveTable.getNumberOfRows() > 0) {
			if (aggSwapTable.generateTable()) {
				aggActiveTable.cleanTable();
			} else {
				result = false;
				LOGGER.error((new StringBuilder()).append("aggSwapTable.").append("generateTable").append(" failed!").toString());
			}
		} else if (aggActiveTable.generateTable()) {
			aggSwapTable.cleanTable();
		} else {
			result = false;
			LOGGER.error((new StringBuilder()).append("aggActiveTable.").append("generateTable").append(" failed!").toString());
		}
		LOGGER.debug("leave");
		return result;
	}

	public boolean updateTable() throws SQLException {
		LOGGER.debug("enter");
		boolean result = true;
		// Follows the same alternation as generateTable: the update goes into the table without
		// rows, and the other is cleaned only after the update succeeds.
		if (aggActiveTable.getNumberOfRows() > 0) {
			if (aggSwapTable.updateTable()) {
				aggActiveTable.cleanTable();
			} else {
				result = false;
				LOGGER.error((new StringBuilder()).append("aggSwapTable.").append("updateTable").append(" failed!").toString());
			}
		} else if (aggActiveTable.updateTable()) {
			aggSwapTable.cleanTable();
		} else {
			result = false;
			LOGGER.error((new StringBuilder()).append("aggActiveTable.").append("updateTable").append(" failed!").toString());
		}
		LOGGER.debug("leave");
		return result;
	}

	/**
	 * Attempts removal of both tables even when the first fails; result is false if either removal
	 * reports failure.
	 */
	public boolean removeTable() throws SQLException {
		LOGGER.debug("enter");
		boolean result = true;
		if (aggActiveTable.getNumberOfRows() >= 0 && !aggActiveTable.removeTable()) {
			result = false;
			LOGGER.error((new StringBuilder()).append("aggActiveTable.").append("removeTable").append(" failed!").toString());
		}
		if (aggSwapTable.getNumberOfRows() >= 0 && !aggSwapTable.removeTable()) {
			result = false;
			LOGGER.error((new StringBuilder()).append("aggSwapTable.").append("removeTable").append(" failed!").toString());
		}
		LOGGER.debug("leave");
		return result;
	}

	public void generateQuerySql() {
		LOGGER.debug("enter");
		StringBuffer sb = new StringBuffer();
		// Prefers active when it has rows, falls back to swap, and leaves querySql empty when
		// neither has rows.
		if (aggActiveTable.getNumberOfRows() > 0)

			sb.append(aggActiveTable.getQueryTableSql());
		else if (aggSwapTable.getNumberOfRows() > 0)

			sb.append(aggSwapTable.getQueryTableSql());
		querySql = sb.toString();
		LOGGER.debug(querySql);
	}

	private String generateActiveDataSql(String bdoName, String bdoSql, Connection bdoConnection, AggRule aggRules[]) {
		LOGGER.debug("enter");
		StringBuffer sb = new StringBuffer();
		// Returns empty for a null or empty BDO SQL, the raw BDO SQL when there are no rules, and
		// otherwise SQL built from the first rule only.
		if (bdoSql != null && !bdoSql.equals(""))
			if (aggRules.length != 0)
				sb.append(getSqlByRule(bdoName, bdoSql, bdoConnection, aggRules[0]));
			else
				sb.append(bdoSql);
		LOGGER.debug(sb.toString());
		return sb.toString();
	}

	private String getSqlByRule(String bdoName, String bdoSql, Connection bdoConnection, AggRule aggRule) {
		LOGGER.debug("enter");
		SqlQuery sqlQuery = new SqlQuery(bdoConnection);
		// Wraps the BDO SQL as a subquery aliased by the BDO name, so rule columns refer to it.
		sqlQuery.addFromQuery(bdoSql, bdoName, true);
		for (int i = 0; i < aggRule.getSelectClauseList().size(); i++) {
			BdoColumn selectClause = (BdoColumn) aggRule.getSelectClauseList().get(i);
			String name = selectClause.getName();
			String aggregator = selectClause.getAggregator();
			String alias = selectClause.getAlias();
			// A column with an aggregator is wrapped in it; for example, aggregator SUM on AMOUNT
			// gives SUM(AMOUNT) under the column's alias.
			if (aggregator != null && !aggregator.equals(""))
				name = (new StringBuilder()).append(aggregator).append("(").append(name).append(")").toString();
			sqlQuery.addSelect(name, alias);
		}

		// Each aggregate row also records how many source rows it summarises, as FACT_COUNT.
		sqlQuery.addSelect("COUNT(*)", "FACT_COUNT");
		for (int i = 0; i < aggRule.getGroupByClauseList().size(); i++)
			sqlQuery.addGroupBy((String) aggRule.getGroupByClauseList().get(i));

		LOGGER.debug(sqlQuery.toString());
		return sqlQuery.toString();
	}

	public AggActiveTable getAggActiveTable() {
		return aggActiveTable;
	}

	public AggSwapTable getAggSwapTable() {
		return aggSwapTable;
	}

	private static final Logger LOGGER = Logger.getLogger(AggTable.class);
	private AggActiveTable aggActiveTable;
	private AggSwapTable aggSwapTable;

}
