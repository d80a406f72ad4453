/*
 * A progress-query request that adds nothing to its parent; the constructor only calls super.
 */
package com.valrerio.knowledge.request;

public class VolumeDTSGetProgressRequest extends DTSOperationBasedTypeRequest {

	 
	
	
	public VolumeDTSGetProgressRequest()
	{
		super();
	}
 
	 

}
