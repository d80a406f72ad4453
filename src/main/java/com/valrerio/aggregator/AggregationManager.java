/*
 * Keeps one Aggregation per base-object key in a synchronized map and hands them out. It creates
 * and registers a new Aggregation when no entry exists or when the stored one was built from a
 * base object that is not equal to the one given. With scheduling enabled, creating an entry also
 * registers a refresh alarm through the scheduler singleton, as long as the object has a non-empty
 * schedule level. loadAggregation uses lookupOrCreateAggregation and then calls load under that
 * aggregation's own lock.
 */
package com.valrerio.aggregator;

import com.valrerio.aggregator.metadata.AggProperties;
import com.valrerio.aggregator.metadata.BaseObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class AggregationManager 
{
		
	/***************************************************************************
	 * Static Fields
	 **************************************************************************/
	private static final Logger LOGGER = Logger.getLogger(AggregationManager.class);	
	
	/***************************************************************************
	 * Instance Fields, Constructors
	 **************************************************************************/
	// singleton instance
	private static AggregationManager instance = null;
    /** Aggregations keyed by the base object's key */
	private static Map aggregations = null;
	/** Supports scheduling */
	private static AggregationScheduler aggScheduler;
    
	/**
	 * AggregationManager is singleton, return the singleton instance
	 */
	public static synchronized AggregationManager getInstance()
	{
		if(instance == null) 
			instance = new AggregationManager();
		
		return instance;
	}

	private AggregationManager()
	{
        // The static map is assigned in the private constructor. getInstance builds that
        // constructor only once, so the map is created once and is reached through the instance.
        aggregations = Collections.synchronizedMap(new HashMap());
	}
	
	
	/***************************************************************************
	 * Methods
	 **************************************************************************/
    /**
     * 如果没有aggregation将创建一个然后load aggregation
     */
    public Aggregation loadAggregation(BaseObject baseObject) 
    {
		if(LOGGER.isInfoEnabled())
		{
			LOGGER.info(new StringBuilder("[").append(baseObject.getKey()).append("] is loading Aggregation").toString());
		}
		
    	Aggregation agg = lookupOrCreateAggregation(baseObject);
    	
        // Locking on the aggregation serialises load calls for the same key, while loads for other
        // keys can run at the same time.
        synchronized (agg) 
        {
            agg.load();
        }

        return agg;
    }
    
    /** Get Aggregation for view like, if a new Aggregation created, it won't load */ 
    public Aggregation lookupOrCreateAggregation(BaseObject baseObject) 
    {
    	Aggregation aggregation = null;
        // Lookup, replacement and schedule registration all run under the map lock, so two threads
        // cannot both create an entry for one key. lookupAggregation locks the same map again,
        // which is allowed because Java monitors are reentrant.
        synchronized (aggregations) 
        {
            aggregation = lookupAggregation(baseObject);
            // create a new aggregation when none exists or its base object has changed
            if(aggregation == null || !aggregation.getBdoTable().getBaseObject().equals(baseObject)) 
            {
            	aggregation = new Aggregation(baseObject);
                aggregations.put(baseObject.getKey(), aggregation);
				if(LOGGER.isInfoEnabled())
				{
					LOGGER.info(new StringBuilder("[").append(baseObject.getKey()).append("] has been added to AggregationManager").toString());
				}
				
			    // Scheduling happens only when an Aggregation is created here. A reused entry is
			    // not scheduled again, but a replacement for a changed base object triggers
			    // another addSchedule.
			    if(AggProperties.isScheduleEnable())
			    {
					Map bdoExtraInfo = baseObject.getBdoExtraInfo();
	            	
					// A missing entry or an empty string skips scheduling. The value is read
					// through toString, so any non-null type is accepted.
					if(bdoExtraInfo.get("bdoScheduleLevel") != null 
							&& bdoExtraInfo.get("bdoScheduleLevel").toString().length() > 0)
					{  
						aggScheduler = AggregationScheduler.getInstance();
						aggScheduler.addSchedule(baseObject);
					}
			    }

			}
			else if(LOGGER.isInfoEnabled())
			{
				LOGGER.info(new StringBuilder("[").append(baseObject.getKey()).append("] is found!").toString());
			}
		}

        return aggregation;
    }
    
    // Look up the aggregation by the base object's key
    public Aggregation lookupAggregation(BaseObject baseObject) 
    {
    	Aggregation aggregation = null;
    	
		if(LOGGER.isInfoEnabled())
		{
			LOGGER.info(new StringBuilder("[").append(baseObject.getKey()).append("] is lookuping Aggregation ").toString());
		}
		
        synchronized (aggregations) 
        {
        	// Returns null when nothing is stored for the key. The stored base object is not
        	// compared with the given one here.
        	aggregation = (Aggregation)aggregations.get(baseObject.getKey());
        }
        
        return aggregation;
    }

}
