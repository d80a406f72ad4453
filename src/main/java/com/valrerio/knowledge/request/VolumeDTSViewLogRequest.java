/*
 * A view-log request that adds nothing to its parent; the constructor only calls super.
 */
package com.valrerio.knowledge.request;

public class VolumeDTSViewLogRequest extends DTSOperationBasedTypeRequest {

	 
	
	
	public VolumeDTSViewLogRequest()
	{
		super();
	}
 
	 

}
