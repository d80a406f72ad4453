/*
 * Names a file property by id and by name, with a plain getter and setter for each and no toString
 * of its own.
 */
package com.valrerio.knowledge.request;

public class GetWorkFlowVariableRequest extends BaseRequest
{
	private static final long serialVersionUID = 1L;
    private String filePropertyId;
	private String filePropertyName;


	public String getFilePropertyId() 
	{
		return filePropertyId;
	}
	public void setFilePropertyId(String filePropertyId) 
	{
		this.filePropertyId = filePropertyId;
	}
	public String getFilePropertyName() 
	{
		return filePropertyName;
	}
	public void setFilePropertyName(String filePropertyName) 
	{
		this.filePropertyName = filePropertyName;
	}

}
