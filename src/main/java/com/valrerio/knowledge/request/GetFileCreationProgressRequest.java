/*
 * Asks for progress information, scoped either to a whole user or to one report through
 * fetchProgressType, with a user id, identity, action type and report id alongside.
 */
package com.valrerio.knowledge.request;

public class GetFileCreationProgressRequest extends BaseRequest
{
    /**
     * 获取该用户的所有计算进度信息
     */
    public static final int FETCH_PROGRESS_TYPE_WHOLE_USER = 0;

    /**
     * 获取指定报表的进度信息
     */
    public static final int FETCH_PROGRESS_TYPE_WHOLE_REPORT = 1;

    private String userId;
    
    private String identity;
    
    /**
     * Starts at 0 and keeps that value until setActionType is called.
     */
    private int actionType = 0;

    /**
     * Meant to hold one of the FETCH_PROGRESS_TYPE constants; it starts at 0, which equals
     * FETCH_PROGRESS_TYPE_WHOLE_USER, and the setter accepts any int without checking.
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

	public int getActionType() 
	{
		return actionType;
	}

	public void setActionType(int actionType) 
	{
		this.actionType = actionType;
	}

	public String getIdentity() 
	{
		return identity;
	}

	public void setIdentity(String identity) 
	{
		this.identity = identity;
	}
}
