/*
 * Entry point for table operations on a base object. generateTable, updateTable and removeTable
 * each get the shared Aggregation from the manager singleton and delegate to its table handler.
 * Each one times the call, adds the elapsed milliseconds to the running total in Util, and returns
 * the handler's boolean, or false after logging a SQLException. getQuerySql has two forms: one
 * asks a base object's handler for its SQL, the other builds an AggTableManager from query info to
 * find a matching aggregate table.
 */
package com.valrerio.aggregator;

import com.valrerio.aggregator.aggmatcher.AggTableManager;
import com.valrerio.aggregator.metadata.AggProperties;
import com.valrerio.aggregator.metadata.BaseBdoTable;
import com.valrerio.aggregator.metadata.BaseObject;
import com.valrerio.aggregator.pretable.PreTable;
import com.valrerio.aggregator.query.AggQueryInfo;
import com.valrerio.aggregator.util.Util;

import java.sql.SQLException;

import org.apache.log4j.Logger;

public class BdoAggregator extends BaseAggregator 
{
	/***************************************************************************
	 * Static Fields
	 **************************************************************************/
	private static final Logger LOGGER = Logger.getLogger(PreTable.class);
	
	/***************************************************************************
	 * Instance Fields, Constructors
	 **************************************************************************/
	private final AggregationManager aggMan = AggregationManager.getInstance();
	
	/**
	 * Touches the AggProperties singleton during class initialization, so its setup runs before
	 * any method here reaches the manager.
	 */
	static
	{
		AggProperties.getInstance();
	}
	 
	/***************************************************************************
	 * Methods
	 **************************************************************************/
	public boolean generateTable(BaseObject baseObject) 
	{
		if(LOGGER.isInfoEnabled())
		{
			LOGGER.info(new StringBuilder("\r\n[").append(baseObject.getKey()).append("] starts to generate table").toString());
		}
		if(LOGGER.isDebugEnabled())
		{
			LOGGER.debug(baseObject);
		}
		
		// Stays ', failed' if the handler throws, so the error log shows failure instead of a
		// duration.
		String statusInfo = ", failed";
		// The start time is taken before loadAggregation, so the logged and accumulated time
		// includes creating the aggregation and any schedule registration.
		long startTime = System.currentTimeMillis();
		// The initial true never reaches the return: it is replaced by the handler's result, or by
		// false in the catch.
		boolean result = true;
		
		// This may create and cache a new Aggregation and, with scheduling on, add an alarm for
		// this object.
		Aggregation aggregation = aggMan.loadAggregation(baseObject);
		BaseBdoTable bdoTable = aggregation.getBdoTable();
		try
		{
			result = bdoTable.generateTable();
			long endTime = System.currentTimeMillis();
			long databasetime = endTime - startTime;
			// Only calls that return normally add to the shared database-time total. A failed
			// call's time is neither logged nor counted.
			Util.addDatabaseTime(databasetime);
			statusInfo = new StringBuilder(", ").append(databasetime).append(" ms").toString();
			if(LOGGER.isInfoEnabled())
			{
				LOGGER.info(new StringBuilder("[").append(baseObject.getKey()).append("] has generated table").append(statusInfo).append("\r\n").toString());
			}
		}
		catch(SQLException e)
		{
			result = false;
			LOGGER.error(new StringBuilder("[").append(baseObject.getKey()).append("] generated table").append(statusInfo).append("\r\n").toString() , e);
		}
		
		return result;
	}
	
	public boolean updateTable(BaseObject baseObject)
	{
		if(LOGGER.isInfoEnabled())
		{
			LOGGER.info(new StringBuilder("\r\n[").append(baseObject.getKey()).append("] starts to update table").toString());
		}
		if(LOGGER.isDebugEnabled())
		{
			LOGGER.debug(baseObject);
		}

		String statusInfo = ", failed";
		long startTime = System.currentTimeMillis();
		boolean result = true;

		Aggregation aggregation = aggMan.loadAggregation(baseObject);
		BaseBdoTable bdoTable = aggregation.getBdoTable();
		try
		{
			// Same flow as generateTable, with the handler's updateTable result returned.
			result = bdoTable.updateTable();
			long endTime = System.currentTimeMillis();
			long databasetime = endTime - startTime;
			Util.addDatabaseTime(databasetime);
			statusInfo = new StringBuilder(", ").append(databasetime).append(" ms").toString();
			if(LOGGER.isInfoEnabled())
			{
				LOGGER.info(new StringBuilder("[").append(baseObject.getKey()).append("] has updated table").append(statusInfo).append("\r\n").toString());
			}
		}
		catch(SQLException e)
		{
			result = false;
			LOGGER.error(new StringBuilder("[").append(baseObject.getKey()).append("] updated table").append(statusInfo).append("\r\n").toString() , e);
		}
		
		return result;
	}
	
	/**
	 * This also goes through loadAggregation, so removing a table for a key not seen before first
	 * creates and caches an Aggregation for it.
	 */
	public boolean removeTable(BaseObject baseObject)
	{

		if(LOGGER.isInfoEnabled())
		{
			LOGGER.info(new StringBuilder("\r\n[").append(baseObject.getKey()).append("] starts to remove table").toString());
		}
		if(LOGGER.isDebugEnabled())
		{
			LOGGER.debug(baseObject);
		}
		
		String statusInfo = ", failed";
		long startTime = System.currentTimeMillis();
		boolean result = true;
		
		Aggregation aggregation = aggMan.loadAggregation(baseObject);
		BaseBdoTable bdoTable = aggregation.getBdoTable();
		try
		{
			// Returns the handler's result, or false through the catch below.
			result = bdoTable.removeTable();
			long endTime = System.currentTimeMillis();
			long databasetime = endTime - startTime;
			Util.addDatabaseTime(databasetime);
			statusInfo = new StringBuilder(", ").append(databasetime).append(" ms").toString();
			if(LOGGER.isInfoEnabled())
			{
				LOGGER.info(new StringBuilder("[").append(baseObject.getKey()).append("] has removed table").append(statusInfo).append("\r\n").toString());
			}
		}
		catch(SQLException e)
		{
			result = false;
			LOGGER.error(new StringBuilder("[").append(baseObject.getKey()).append("] removed table").append(statusInfo).append("\r\n").toString(), e);
		}
		
		return result;	
	}
	
	public String getQuerySql(BaseObject baseObject)
	{
		if(LOGGER.isInfoEnabled())
		{
			LOGGER.info(new StringBuilder("\r\n[").append(baseObject.getKey()).append("] starts to get the query sql").toString());
		}
		if(LOGGER.isDebugEnabled())
		{
			LOGGER.debug(baseObject);
		}

		String statusInfo = ", failed";
		long startTime = System.currentTimeMillis();
		
		Aggregation aggregation = aggMan.loadAggregation(baseObject);
		BaseBdoTable bdoTable = aggregation.getBdoTable();
		// Nothing is caught in this form, so any exception from the handler reaches the caller,
		// and no time is added.
		String querySql = bdoTable.getQuerySql();
		long endTime = System.currentTimeMillis();
		long databasetime = endTime - startTime;
		Util.addDatabaseTime(databasetime);
		statusInfo = new StringBuilder(", ").append(databasetime).append(" ms").toString();
		if(LOGGER.isInfoEnabled())
		{
			LOGGER.info(new StringBuilder("[").append(baseObject.getKey()).append("] has get query sql").append(statusInfo).toString());
			LOGGER.info(new StringBuilder("[").append(baseObject.getKey()).append("]'s query sql is:").append(querySql).append("\r\n").toString());
		}
		
		return querySql;
	}
	
	public String getQuerySql(AggQueryInfo queryInfo)
	{
		if(LOGGER.isInfoEnabled())
		{
			LOGGER.info(new StringBuilder("\r\nbdo[").append(queryInfo.getBdoName()).append("] start to get the query sql").toString());
		}
		if(LOGGER.isDebugEnabled())
		{
			LOGGER.debug(queryInfo);
		}
		long startTime = System.currentTimeMillis();		
		// A new AggTableManager is built from the query info on each call. No Aggregation is
		// loaded or cached for this form.
		AggTableManager aggTableManager = new AggTableManager(queryInfo);
		String querySql =  aggTableManager.getAggTableQuerySQL();
		long endTime = System.currentTimeMillis();
		long databasetime = endTime - startTime;
		// The time is added whether or not a matching table was found.
		Util.addDatabaseTime(databasetime);
		String statusInfo = new StringBuilder(", ").append(databasetime).append(" ms").toString();
		// A null or empty result means no aggregate table matched. It is logged as a warning and
		// returned unchanged, so callers have to check for it.
		if(querySql != null && !querySql.equals(""))
		{
			if(LOGGER.isInfoEnabled())
			{
				LOGGER.info(new StringBuilder("bdo[").append(queryInfo.getBdoName()).append("] has get query sql").append(statusInfo).toString());
				LOGGER.info(new StringBuilder("bdo[").append(queryInfo.getBdoName()).append("]'s query sql is:").append(querySql).append("\r\n").toString());
			}			
		}
		else
		{
			LOGGER.warn(new StringBuilder("bdo[").append(queryInfo.getBdoName()).append("] can't find the matched table").toString());
		}
		return querySql;
	}
	
	
}
