/*
 * Defines a two-stage check of an aggregate table against a fact table for a given aggregate
 * object, with subclasses supplying the measure and dimension tests and a name matcher. check runs
 * the measure test first and runs the dimension test only when measures pass. The outcome is kept
 * in returnValue.
 */
package com.valrerio.aggregator.aggmatcher;

import com.valrerio.aggregator.metadata.AggObject;

abstract class Recognizer
{
    public interface Matcher
    {

        public abstract boolean matches(String s);
    }


    protected Recognizer(AggObject aggObject, JdbcSchema.Table dbFactTable, JdbcSchema.Table aggTable)
    {
        this.aggObject = aggObject;
        this.dbFactTable = dbFactTable;
        this.aggTable = aggTable;
        // Starts true so that the field reads as passing before check has run.
        returnValue = true;
    }

    public boolean check()
    {
        returnValue = checkMeasures();
        if(returnValue)
            returnValue = checkDimensions();
        return returnValue;
    }

    protected abstract Matcher getIgnoreMatcher();

    protected abstract boolean checkMeasures();

    protected abstract boolean checkDimensions();

    protected final AggObject aggObject;
    protected final JdbcSchema.Table dbFactTable;
    protected final JdbcSchema.Table aggTable;
    protected boolean returnValue;
}
