/*
 * Pairs a user name with the array of report file properties that belong to that user, both
 * starting as null until set.
 */
package com.valrerio.knowledge.object;

import java.util.ResourceBundle;

/**
 * 业务用户报表
 */
public class BusinessUserReports
{
	static ResourceBundle res =ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	private String userName=null;
	/**
	 * The setter stores the caller's array as given, without copying it.
	 */
	private FileProperty []reportIds=null;
	
	public BusinessUserReports(){}
	
	public void setUserName(String sUserName)
	{
		this.userName=sUserName;
	}
	public String getUserName()
	{
		return this.userName;		
	}
	
	public void setReportIds(FileProperty []reports)
	{
		this.reportIds=reports;
	}
	public FileProperty[] getReportIds()
	{
		return this.reportIds;
	}

}
