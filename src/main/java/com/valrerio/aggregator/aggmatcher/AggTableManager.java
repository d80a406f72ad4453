/*
 * Finds tables in the BDO connection whose names follow the aggregate naming shape for the current
 * BDO, and keeps those that have rows and whose columns fit the query. Each kept table is recorded
 * with its leftover column count. getAggTableQuerySQL rebuilds that list on every call, picks the
 * entry with the lowest count, and stores the chosen table on queryInfo. It also flags
 * re-aggregation there before asking queryInfo for the SQL. The list is the only state held
 * between calls.
 */
package com.valrerio.aggregator.aggmatcher;

import com.valrerio.aggregator.AggException;
import com.valrerio.aggregator.query.AggQueryInfo;
import com.valrerio.aggregator.util.SqlUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class AggTableManager
{

    public AggTableManager(AggQueryInfo queryInfo)
    {
        this.queryInfo = queryInfo;
    }

    /**
     * Only logs at debug level; the real loading is deferred to each getAggTableQuerySQL call.
     */
    public void initialize()
    {
        if(LOGGER.isDebugEnabled())
            LOGGER.debug((new StringBuilder()).append("bdo[").append(queryInfo.getBdoName()).append("] is initializing aggTableManager").toString());
    }

    private void loadAggregates()
        throws SQLException
    {
        if(LOGGER.isDebugEnabled())
            LOGGER.debug((new StringBuilder()).append("bdo[").append(queryInfo.getBdoName()).append("] is loading aggregates").toString());
        Connection bdoConnection = queryInfo.getBdoConnection();
        // The % wildcards surround the fixed parts, so for BDO SALES the pattern is %AGG_%_SALES,
        // the same shape AggTable uses for its active and swap table names.
        String tableNamePattern = (new StringBuilder()).append("%AGG_%_").append(queryInfo.getBdoName()).toString();
        Iterator schemaTables = SqlUtil.getTables(tableNamePattern, bdoConnection);
        if(schemaTables.hasNext())
        {
            // Column metadata is loaded only when at least one candidate table exists, so a BDO
            // with no aggregates skips that work.
            queryInfo.loadColumns();
            Iterator tableIterator = schemaTables;
            while(tableIterator.hasNext()) 
            {
                JdbcSchema.Table dbTable = (JdbcSchema.Table)tableIterator.next();
                // Empty tables are skipped before any column checks, so a freshly created but
                // unfilled aggregate is never chosen.
                if(SqlUtil.getNumberOfRows(queryInfo.addQuoteIdentifier(dbTable.getName()), bdoConnection) > 0)
                {
                    Map allColumns = queryInfo.getAllColumnMap();
                    if(SqlUtil.checkColumns(dbTable, allColumns))
                    {
                        int columnLeft = SqlUtil.compareColumnSize(dbTable, allColumns);
                        // A negative result from compareColumnSize excludes the table; zero and
                        // positive values are kept with that count.
                        if(columnLeft >= 0)
                            getAggGroup().add(new AggMatchedTable(dbTable, columnLeft));
                    }
                }
            }
        }
    }

    /**
     * Picks the candidate with the fewest leftover columns and returns its SQL, or an empty string
     * when none qualifies. Each call clears the list and loads aggregates again, so repeated calls
     * see only the current tables.
     */
    public String getAggTableQuerySQL()
    {
        if(LOGGER.isDebugEnabled())
            LOGGER.debug((new StringBuilder()).append("bdo[").append(queryInfo.getBdoName()).append("] is getting the query sql of the aggregate").toString());
        try
        {
            getAggGroup().clear();
            loadAggregates();
        }
        catch(SQLException ex)
        {
            LOGGER.error((new StringBuilder()).append("bdo[").append(queryInfo.getBdoName()).append("] failed to load aggregates").toString(), ex);
            throw new AggException(ex);
        }
        if(getAggGroup().size() > 0)
        {
            if(LOGGER.isDebugEnabled())
                LOGGER.debug((new StringBuilder()).append("bdo[").append(queryInfo.getBdoName()).append("] is getting the aggregate with least columnLeft from the aggGroup").toString());
            // Runs only when the list is non-empty, because Collections.min throws on an empty
            // collection.
            AggMatchedTable aggMatchedTable = (AggMatchedTable)Collections.min(getAggGroup(), new AggMatchedTable.AggMatchedTableComparator());
            String matchedTable = aggMatchedTable.getDbTable().getName();
            queryInfo.setMatchedTable(matchedTable);
            // Re-aggregation is needed when the chosen table still has leftover columns, or when
            // it compares larger than the selected columns alone. For example, a columnLeft of 0
            // with a positive select comparison still sets the flag.
            if(aggMatchedTable.getColumnLeft() > 0 || SqlUtil.compareColumnSize(aggMatchedTable.getDbTable(), queryInfo.getSelectColumnMap()) > 0)
            {
                if(LOGGER.isInfoEnabled())
                    LOGGER.info((new StringBuilder()).append("bdo[").append(queryInfo.getBdoName()).append("]'s query should be reaggregated").toString());
                queryInfo.setReaggregate(true);
            }
            // Called only after the matched table and the reaggregate flag have been set on
            // queryInfo.
            queryInfo.loadSql();
            return queryInfo.getMatchedSql();
        }
        if(LOGGER.isDebugEnabled())
            LOGGER.debug((new StringBuilder()).append("bdo[").append(queryInfo.getBdoName()).append("] has no aggregate").toString());
        return "";
    }

    /**
     * Creates the list lazily on first use, so callers never see null.
     */
    private List getAggGroup()
    {
        if(aggGroup == null)
            aggGroup = new ArrayList();
        return aggGroup;
    }

    private static final Logger LOGGER = Logger.getLogger(AggTableManager.class);
    private final AggQueryInfo queryInfo;
    private List aggGroup;

}
