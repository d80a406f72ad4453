/*
 * Pairs a property name with a direction, SORT_ASC (1) or SORT_DESC (2); the no-argument
 * constructor leaves sortType at 0, which matches neither constant.
 */
package com.valrerio.knowledge.object;

public class Sort
{
	public static final int SORT_ASC = 1;
	public static final int SORT_DESC = 2;

	private String propertyName;
	private int sortType;
	public int getSortType()
	{
		return sortType;
	}
	public void setPropertyName(String propertyName)
	{
		this.propertyName = propertyName;
	}
	public void setSortType(int sortType)
	{
		this.sortType = sortType;
	}
	public String getPropertyName()
	{
		return propertyName;
	}
	public Sort()
	{

	}
	public Sort(String propertyName,int sortType)
	{
		this.propertyName = propertyName;
		this.sortType = sortType;
	}

}
