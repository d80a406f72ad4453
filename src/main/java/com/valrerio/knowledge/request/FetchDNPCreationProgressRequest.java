/*
 * Carries a user id, a progress fetch type and a report id as a request, each value kept exactly
 * as set and returned unchanged by its getter.
 */
package com.valrerio.knowledge.request;

public class FetchDNPCreationProgressRequest extends BaseRequest
{
    private String userId;
    /**
     * Plain int with no initializer, so it reads as 0 until setFetchProgressType is called.
     */
    private int fetchProgressType;
    private String reportId;

    public int getFetchProgressType()
    {
        return fetchProgressType;
    }

    public String getReportId()
    {
        return reportId;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public void setFetchProgressType(int fetchProgressType)
    {
        this.fetchProgressType = fetchProgressType;
    }

    public void setReportId(String reportId)
    {
        this.reportId = reportId;
    }

    public String getUserId()
    {
        return userId;
    }
}
