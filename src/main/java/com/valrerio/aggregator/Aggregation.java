/*
 * Wraps a base object in the table handler that matches its concrete type, so callers work through
 * one BaseBdoTable whatever the type. The handler is chosen once in the constructor and exposed by
 * getBdoTable. The status is a plain value held for callers to set and read.
 */
package com.valrerio.aggregator;

import com.valrerio.aggregator.aggtable.AggTable;
import com.valrerio.aggregator.metadata.AggObject;
import com.valrerio.aggregator.metadata.BaseBdoTable;
import com.valrerio.aggregator.metadata.BaseObject;
import com.valrerio.aggregator.metadata.PreObject;
import com.valrerio.aggregator.pretable.PreTable;

import org.apache.log4j.Logger;

public class Aggregation 
{
	
	/***************************************************************************
	 * Static Fields
	 **************************************************************************/
	private static final Logger LOGGER = Logger.getLogger(Aggregation.class);	
	
	/***************************************************************************
	 * Instance Fields, Constructors
	 **************************************************************************/
	// for aggregation
	private BaseBdoTable bdoTable;
	private int status;
	
	public Aggregation(BaseObject baseObject)
	{	
		if(LOGGER.isInfoEnabled())
		{
			LOGGER.info(new StringBuilder("[").append(baseObject.getKey()).append("] is creating aggregation").toString());
		}
		
		// The PreObject test comes first, so an object that passed both instanceof checks would
		// get a PreTable.
		if(baseObject instanceof PreObject)
		{
			this.bdoTable = new PreTable((PreObject)baseObject);
		}
		else if(baseObject instanceof AggObject)
		{
			this.bdoTable = new AggTable((AggObject)baseObject);
		}
		else
		{
			// Any other subtype stops construction here, so an Aggregation that exists always has
			// a non-null table handler.
			throw new AggException("unkown BaseObject type");
		}
	}
	
	/***************************************************************************
	 * Methods
	 **************************************************************************/
	public void load()
	{
		;
	}
	
	public BaseBdoTable getBdoTable() 
	{
		return bdoTable;
	}

	/***************************************************************************
	 * Getters & Setters
	 **************************************************************************/

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
