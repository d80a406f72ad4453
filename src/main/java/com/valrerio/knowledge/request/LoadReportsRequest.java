/*
 * Extends the object-selection request with the report type names to load, a list of user names
 * for reports, and a self-reports flag.
 */
package com.valrerio.knowledge.request;

public class LoadReportsRequest extends SelectDNObjectsRequest
{
    /**
     * Null until set, and the self-reports flag starts false.
     */
    private String[] userNames4Reports = null;
    private boolean isQuerySelfReports = false;
    /**
     * Defaults to dnr, dnc and dnq; setReportTypeNames replaces the whole array and accepts null.
     */
    private String[] reportTypeNames = new String[] {"dnr", "dnc", "dnq"};

    public LoadReportsRequest()
    {
    }

    public void setReportTypeNames(String[] sTypeNames)
    {
        reportTypeNames = sTypeNames;
    }

    public String[] getReportTypeNames()
    {
        return reportTypeNames;
    }

    public void setUserNames4Reports(String[] Users)
    {
        this.userNames4Reports = Users;
    }

    public String[] getUserNames4Reports()
    {
        return this.userNames4Reports;
    }

    public void setQuerySelfReports(boolean value)
    {
        this.isQuerySelfReports = value;
    }

    public boolean getQuerySelfReports()
    {
        return this.isQuerySelfReports;
    }

}
