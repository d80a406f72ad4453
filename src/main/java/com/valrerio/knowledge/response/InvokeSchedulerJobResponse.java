/*
 * Response carrying an invocation count alongside the BaseResponse state; the int stays 0 until
 * setInvokeCount is called.
 */
package com.valrerio.knowledge.response;

public class InvokeSchedulerJobResponse extends BaseResponse {

    private static final long serialVersionUID = -6476650305800637226L;

    private int invokeCount = 0;

    public int getInvokeCount()
    {
        return this.invokeCount;
    }

    public void setInvokeCount(int invokeCount)
    {
        this.invokeCount = invokeCount;
    }

}
