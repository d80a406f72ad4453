/*
 * Carries the errcode and errmsg fields shared by remote API replies and can write itself as JSON.
 */
package com.valrerio.im;

import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.core.sys.annotation.SimpleElement;

public class BaseResult 
{
	@SimpleElement(namingRule=NamingRule.Lower, order=10)
	protected int errCode;

	@SimpleElement(namingRule=NamingRule.Lower, order=20)
	protected String errMsg;

	public final int getErrCode() 
	{
		return errCode;
	}

	public final String getErrMsg() 
	{
		return errMsg;
	}
	
	public final String toJson()
	{
		return ObjectUtil.writeJson(this);
	}
	
    @Override
    public String toString() 
    {
        // Code zero gives "OK" whatever the message; otherwise code and message are joined, e.g.
        // 40014 and "invalid" give "40014:invalid".
        if (errCode==0) 
        {
        	return "OK";
        }
        
        return String.format("%d:%s", errCode, errMsg);
    }
}
