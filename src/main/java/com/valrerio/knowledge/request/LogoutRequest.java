package com.valrerio.knowledge.request;

public class LogoutRequest extends BaseRequest
{
    public LogoutRequest()
    {
    }
}
