package com.valrerio.aggregator;

/**
 * BaseAggregator can not be instantiated, it is a base class and can be extended only
 * 
 */
public abstract class BaseAggregator 
{
	;
}
