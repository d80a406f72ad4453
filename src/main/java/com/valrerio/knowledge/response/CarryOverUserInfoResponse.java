/*
 * A response that adds no fields to BaseResponse beyond its own serialVersionUID.
 */
package com.valrerio.knowledge.response;

public class CarryOverUserInfoResponse extends BaseResponse
{
	private static final long serialVersionUID = -3961198008533147725L;
	 
}
