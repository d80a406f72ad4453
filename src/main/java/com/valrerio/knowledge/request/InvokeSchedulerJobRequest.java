/*
 * Carries an array of scheduler ids; the array is stored and returned as the same reference and is
 * null until set.
 */
package com.valrerio.knowledge.request;

public class InvokeSchedulerJobRequest extends BaseRequest
{
    private String [] schedulerIds;

    public InvokeSchedulerJobRequest()
    {
    }


    public String [] getSchedulerIds()
    {
        return this.schedulerIds;
    }

    public void setSchedulerIds(String [] schedulerIds)
    {
        this.schedulerIds = schedulerIds;
    }

}
