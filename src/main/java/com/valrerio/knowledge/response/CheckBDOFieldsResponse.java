/*
 * A response that adds no fields to BaseResponse beyond its own serialVersionUID.
 */
package com.valrerio.knowledge.response;

public class CheckBDOFieldsResponse extends BaseResponse
{

	private static final long serialVersionUID = 78751002138086370L;

 

	 
}
