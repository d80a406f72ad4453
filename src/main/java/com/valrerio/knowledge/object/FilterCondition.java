/*
 * A single filter on a query: the query id, table and field names, an operator string, an integer
 * match type with its value, an inherited flag and a position index. Both isInherited and
 * getInherited return the same flag, so either accessor style works. The toString output starts
 * with the superclass text. Storage metadata comes from SearchConditionMetadata.
 */
package com.valrerio.knowledge.object;

import java.util.ResourceBundle;

/**
 * 过滤条件
 */
public class FilterCondition extends DNObject
{
	/**
	 * Fixes the serialized form's version so that already saved instances still deserialize.
	 */
	private static final long serialVersionUID = -6318720530634074675L;

	static ResourceBundle res =ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	
	private String queryId;
	private String tableName;
	private String fieldName;
	private String operatorType;
	private int matchType;
	private String matchValue;
	/**
	 * Orders this condition among the other conditions; it is also printed last by toString.
	 */
	private int index;
	
	private boolean inherited;

	public String getTableName()
	{
		return tableName;
	}

	public String getFieldName()
	{
		return fieldName;
	}
	
	public String getMatchValue()
	{
		return matchValue;
	}

	public int getMatchType()
	{
		return matchType;
	}

	public void setIndex(int index)
	{
		this.index = index;
	}
	
	public void setTableName(String tableName)
	{
		this.tableName = tableName;
	}

	public void setFieldName(String fieldName)
	{
		this.fieldName = fieldName;
	}

	public void setMatchValue(String matchValue)
	{
		this.matchValue = matchValue;
	}

	public void setMatchType(int matchType)
	{
		this.matchType = matchType;
	}

	public void setOperatorType(String operatorType)
	{
		this.operatorType = operatorType;
	}	

	public void setQueryId(String queryId)
	{
		this.queryId = queryId;
	}	

	public void setInherited(boolean inherited)
	{
		this.inherited = inherited;
	}
	
	public int getIndex()
	{
		return index;
	}

	public String getOperatorType()
	{
		return operatorType;
	}

	public String getQueryId()
	{
		return queryId;
	}

	public boolean isInherited()
	{
		return inherited;
	}
	
	public boolean getInherited()
	{
		return inherited;
	}
	
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		// Puts the superclass fields before the filter fields.
		sb.append(super.toString());
		sb.append("\nqueryId=").append(this.queryId);
		sb.append("\ntableName=").append(this.tableName);
		sb.append("\nfieldName=").append(this.fieldName);
		sb.append("\noperatorType=").append(this.operatorType);
		sb.append("\nmatchType=").append(this.matchType);
		sb.append("\nmatchValue=").append(this.matchValue);
		sb.append("\ninherited=").append(this.inherited);
		sb.append("\nindex=").append(this.index);
		return sb.toString();
	}	

	public AbstractMetadata _fetchSelfMetadata()
	{
		return new SearchConditionMetadata();
	}
}
