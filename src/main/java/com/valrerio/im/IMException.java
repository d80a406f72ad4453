/*
 * Exception for IM network and access failures; only the status-code constructor sets statusCode,
 * and it uses the URL as the message.
 */
package com.valrerio.im;

import com.valrerio.core.sys.DataNewException;

/**
 * 用于定义所有与IM相关的异常，如网络访问异常等。
 */
public class IMException extends DataNewException
{
	private static final long serialVersionUID = -2189706491775535362L;
	
	/**
	 * 错误发生时的HTTP状态码
	 */
	private int statusCode;

	public IMException(int statusCode, String url)
	{
		super(url, null);
		
		this.statusCode = statusCode;
	}
	
	public IMException(String message)
	{
		super(message, null);
	}
	
	public IMException(String message, Throwable cause)
	{
		this(message, cause, null);
	}
	
	public IMException(String message, Throwable cause, Object callerObject)
	{
		super(message, cause, callerObject);
	}
	
	/**
	 * Zero when the exception was built by any constructor other than the status-code one.
	 */
	public final int getStatusCode()
	{
		return statusCode;
	}

}
