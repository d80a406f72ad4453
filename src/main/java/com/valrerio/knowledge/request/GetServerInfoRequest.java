/*
 * A request with no fields beyond what BaseRequest provides.
 */
package com.valrerio.knowledge.request;

public class GetServerInfoRequest extends BaseRequest
{
    public GetServerInfoRequest()
    {

    }
}
