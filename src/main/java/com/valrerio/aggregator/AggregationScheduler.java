/*
 * Turns a base object's schedule level into an alarm on one ScheduleManager. The level selects a
 * schedule string from the configured list. That string is parsed into a ScheduleSchema, whose
 * minute, hour, day-of-month, month, day-of-week and year fields set the alarm. An
 * AggregationListener for the object is attached to run when the alarm fires. addSchedule
 * synchronizes on the manager so registrations run one at a time, and it logs failures from
 * addAlarm instead of throwing them.
 */
package com.valrerio.aggregator;

import com.valrerio.aggregator.metadata.AggProperties;
import com.valrerio.aggregator.metadata.BaseObject;
import com.valrerio.aggregator.scheduler.ScheduleManager;
import com.valrerio.aggregator.scheduler.ScheduleSchema;
import com.valrerio.aggregator.util.Util;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public final class AggregationScheduler 
{
	/***************************************************************************
	 * Static Fields
	 **************************************************************************/
	private static final Logger LOGGER = Logger.getLogger(AggregationManager.class);	
	
	/***************************************************************************
	 * Instance Fields, Constructors
	 **************************************************************************/
	private static ScheduleManager sheduleManager; 
	
	// singleton instance
	private static AggregationScheduler instance = null;
	
	public AggregationScheduler()
	{
		// getInstance constructs this class once, so in that normal path a single ScheduleManager
		// holds every alarm.
		sheduleManager = new ScheduleManager();
	}
	
    /**
	 * AggregationScheduler is singleton, 
	 * return the singleton instance
	 */
	public static synchronized AggregationScheduler getInstance()
	{
		if(instance == null) 
			instance = new AggregationScheduler();
		
		return instance;		
	}
	
	/***************************************************************************
	 * Methods
	 **************************************************************************/
	public void addSchedule(BaseObject baseObject)
	{		
		synchronized(sheduleManager)
	    {
			// This runs outside the try, so an error while choosing or parsing the schema reaches
			// the caller instead of being logged.
			ScheduleSchema scheduleSchema = getScheduleSchema(baseObject);

    		try
    		{
     			sheduleManager.addAlarm("AggregationScheduler", 
     									scheduleSchema.getMinute(), 
     									scheduleSchema.getHour(), 
     									scheduleSchema.getDayOfMonth(), 
     									scheduleSchema.getMonth(), 
     									scheduleSchema.getDayOfWeek(), 
     									scheduleSchema.getYear(), 
     									new AggregationListener(baseObject));
    			if(LOGGER.isInfoEnabled())
    			{
    				LOGGER.info(new StringBuilder("[").append(baseObject.getKey()).append("] has been added to ScheduleManager").toString());
    			}
    		}
    		catch(Exception e)
    		{
    			LOGGER.error(new StringBuilder("[").append(baseObject.getKey()).append("] can't be added to ScheduleManager").toString(), e);
    		}
		
	    }

	}

	private ScheduleSchema getScheduleSchema(BaseObject baseObject)
	{
		// Level 1 is kept when the configured value is not numeric according to Util.isNumeric.
		int scheduleLevel = 1;
		Map bdoExtraInfo = baseObject.getBdoExtraInfo();
		// The entry must be present for toString. lookupOrCreateAggregation checks that it is
		// non-null and non-empty before calling addSchedule.
		String bdoScheduleLevel = bdoExtraInfo.get("bdoScheduleLevel").toString();
		if(Util.isNumeric(bdoScheduleLevel))
		{
			scheduleLevel = Integer.parseInt(bdoScheduleLevel);
		}
		
		// out-of-range levels fall back to the last schema
		List scheduleSchemaList = AggProperties.getScheduleSchemaList();
		// Levels are 1-based. With three schemas, level 2 reads index 1, while level 0 or level 7
		// becomes 3 and reads the last schema at index 2. With an empty list the level becomes 0,
		// and the get at index -1 throws.
		if(scheduleLevel < 1 || scheduleLevel > scheduleSchemaList.size())
		{
			scheduleLevel = scheduleSchemaList.size();
		}
		
		String schedule = (String)scheduleSchemaList.get(scheduleLevel - 1);
		return new ScheduleSchema(schedule);
	}
	
}
