/*
 * Plain data holder for a business data object: its id, name, comment, SQL text, connection
 * settings, query list, a manually-edited flag and the parent and category it sits under. Each
 * getter and setter reads or replaces one field with no checks or copying. Its metadata comes from
 * BusinessDataObjectMetadata, whose field list mirrors the fields held here.
 */
package com.valrerio.knowledge.object;

import com.valrerio.bdo.QueryInfo;

import java.util.ResourceBundle;

/**
 * 业务数据对象
 */
public class BusinessDataObjectDep extends DNObject
{
	static ResourceBundle res =ResourceBundle.getBundle("com.valrerio.knowledge.Res");
		
	private String id;
	private String name;
	private String comment;
	private ConnectionInfoDep connectionInfo;
	private String sql;
	/**
	 * Holds the array reference as given, so changes a caller makes to its array show here too.
	 */
	private QueryInfo[] queryInfo;
	
	private boolean manuallyEdited;
	
    private String parentId; // 父文件
	private String category;     // 目录

	public String getId()
	{
		return this.id;
	}
	public String getComment()
	{
		return this.comment;
	}
	public ConnectionInfoDep getConnectionInfo()
	{
		return this.connectionInfo;
	}
	public String getSql()
	{
		return this.sql;
	}
	public QueryInfo[] getQueryInfo()
	{
		return this.queryInfo;
	}
	


	/**
	 * @return Returns the manuallyEdited.
	 */
	public boolean getManuallyEdited()
	{
		return manuallyEdited;
	}
	
	public String getParentId() {
		return this.parentId;
	}
	public String getCategory() {
		return this.category;
	}
	public String getName()
	{
		return this.name;
	}
	
	
	public void setId(String id)
	{
		this.id = id;
	}
	public void setComment(String comment)
	{
		this.comment = comment;
	}
	public void setSql(String v)
	{
		this.sql = v;	
	}
	
	public void setConnectionInfo(ConnectionInfoDep connectionInfo)
	{
		this.connectionInfo = connectionInfo;
	}

	public void setQueryInfo(QueryInfo[] queryInfo)
	{
		this.queryInfo = queryInfo;
	}
	public void setManuallyEdited(boolean v)
	{
		this.manuallyEdited = v;
	}
	public void setParentId(String v)
	{
		this.parentId = v;
	}
	public void setCategory(String v)
	{
		this.category = v;
	}
	
	
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	/**
	 * 获取自身的元数据
	 */
	protected AbstractMetadata _fetchSelfMetadata()
	{
		// Builds a new metadata instance on every call rather than sharing one.
		return new BusinessDataObjectMetadata();
	}
	/**
	 * 返回对象是信息
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("\nid=").append(this.id);
		sb.append("\nname=").append(this.name);
		sb.append("\ncomment=").append(this.comment);
		sb.append("\nconnectionInfo=").append(this.connectionInfo);
		sb.append("\nsql=").append(this.sql);
		sb.append("\nqueryInfo=");
		// A null array prints as "null"; otherwise each element is followed by "; ", so two
		// queries print as "a; b; " and an empty array prints nothing.
		if(queryInfo == null)
			sb.append(this.queryInfo);
		else
			for(int i=0;i<queryInfo.length;i++)
			{
				sb.append(queryInfo[i]).append("; ");
			}
		sb.append("\nmanuallyEdited=").append(this.manuallyEdited);
		
		sb.append("\nparentId=").append(this.parentId);
		sb.append("\ncategory=").append(this.category);
		
		return sb.toString();
	}
	
}
