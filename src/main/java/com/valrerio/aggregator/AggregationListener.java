/*
 * Runs the scheduled refresh for one base object. When the scheduler fires, it gets the shared
 * Aggregation for that object from the manager singleton, asks its table handler to update, and
 * logs how long that took. The base object is fixed at construction, so each listener serves a
 * single object. Only SQLException is caught, and the elapsed time is added to the shared
 * database-time total only when the update returns normally.
 */
package com.valrerio.aggregator;

import com.valrerio.aggregator.metadata.BaseBdoTable;
import com.valrerio.aggregator.metadata.BaseObject;
import com.valrerio.aggregator.scheduler.ScheduleEntry;
import com.valrerio.aggregator.scheduler.ScheduleListener;
import com.valrerio.aggregator.util.Util;

import java.sql.SQLException;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * Aggregation Listener，用于监听日程调度的通知信息，并调用aggregation中的方法
 *
 */
public class AggregationListener implements ScheduleListener 
{
	/***************************************************************************
	 * Static Fields
	 **************************************************************************/
	private static final Logger LOGGER = Logger.getLogger(AggregationListener.class);
	
	/***************************************************************************
	 * Instance Fields, Constructors
	 **************************************************************************/
	private final AggregationManager aggMan = AggregationManager.getInstance();
	
	private final BaseObject baseObject;
	
	public AggregationListener(BaseObject baseObject)
	{
		this.baseObject = baseObject;
	}
	
	/***************************************************************************
	 * Methods
	 **************************************************************************/
	/**
	 * Called when the alarm is triggered
	 * 日程调度中将开始执行该方法
	 * @param se the schedule entry for which this alarm was triggered
	 */
	public void handleAlarm(ScheduleEntry se) 
	{
		if(LOGGER.isInfoEnabled())
		{	
			LOGGER.info(new StringBuilder("[").append(baseObject.getKey()).append("] start to execute Scheduling,")
						.append(" current time :").append(new Date()).toString());
		}

		// Preset to the failure text, so the error log shows ', failed' when updateTable throws
		// before the timing text is built.
		String statusInfo = ", failed";
		// Timing starts before loadAggregation, so the measured time covers lookup or creation of
		// the aggregation as well as the update.
		long startTime = System.currentTimeMillis();
		// This may create and register a new Aggregation if no entry exists for this key or if the
		// stored one was built from a different base object.
		Aggregation aggregation = aggMan.loadAggregation(baseObject);
    	BaseBdoTable bdoTable = aggregation.getBdoTable();
    	try
    	{
    		bdoTable.updateTable();
    		long endTime = System.currentTimeMillis();
    		long databasetime = endTime - startTime;
    		Util.addDatabaseTime(databasetime);
    		statusInfo = new StringBuilder(", ").append(databasetime).append(" ms").toString();
	    	if(LOGGER.isInfoEnabled())
	    	{
	    		LOGGER.info(new StringBuilder("[").append(baseObject.getKey()).append("] has executed Scheduling")
	    											.append(statusInfo).toString());
	    	}
    	}
    	catch(SQLException e)
    	{
    		LOGGER.error(new StringBuilder("[").append(baseObject.getKey()).append("] executed Scheduling")
														.append(statusInfo).toString(), e);
    	}
	
	}


}
