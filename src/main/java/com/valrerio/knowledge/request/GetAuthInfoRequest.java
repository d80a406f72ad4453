/*
 * A request with no fields beyond what BaseRequest provides.
 */
package com.valrerio.knowledge.request;

public class GetAuthInfoRequest extends BaseRequest
{
	private static final long serialVersionUID = 3822847017435851763L;

	public GetAuthInfoRequest()
    {
    }

}
