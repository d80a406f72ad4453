/*
 * An abstract base for the response classes. It carries a server error, a log type and message, a
 * total count, optional debug data and extra parameters. The error, logType, logInfo and
 * totalCount fields carry the core annotations with NamingRule.Camel; debugResponse and extraParas
 * do not. Subclasses build their toString by starting from this one.
 */
package com.valrerio.knowledge.response;

import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.knowledge.ServerError;
import com.valrerio.knowledge.debug.DebugResponse;
import com.valrerio.knowledge.object.DNParameter;

import java.io.Serializable;
import java.util.ResourceBundle;

public abstract class BaseResponse implements Serializable
{
	private static final long serialVersionUID = 6981891080586116652L;
	/**
	 * The bundle is loaded once when the class initialises. If it is missing, getBundle throws
	 * MissingResourceException and class initialisation fails.
	 */
	protected static ResourceBundle res = ResourceBundle
			.getBundle("com.valrerio.knowledge.Res");
	/* 类型为错误 */
	public static final int LOGTYPE_ERROR = 0;
	/* 类型为警告 */
	public static final int LOGTYPE_WARN = 1;

	/**
	 * Created along with the response and never reassigned in this class, so getError returns this
	 * object rather than null.
	 */
	@ObjectElement(namingRule = NamingRule.Camel)
	private ServerError error = new ServerError();

	/**
	 * 0 means LOGTYPE_ERROR; set 1 (LOGTYPE_WARN) to mark the message as a warning.
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private int logType = 0; // 默认类型：错误

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String logInfo;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private int totalCount;

	private DebugResponse debugResponse;

	/**
	 * 扩展参数
	 */
	private DNParameter[] extraParas = null;

	public DNParameter[] getExtraParas()
	{
		return extraParas;
	}

	public void setExtraParas(DNParameter[] extraParas)
	{
		this.extraParas = extraParas;
	}

	public ServerError getError()
	{
		return error;
	}

	public DebugResponse getDebugResponse()
	{
		return debugResponse;
	}

	public void setDebugResponse(DebugResponse debugResponse)
	{
		this.debugResponse = debugResponse;
	}

	@Override
	public String toString()
	{
		// Output always starts with a newline and then error=. extraParams is printed only when
		// the array is non-empty, and null entries in it are skipped.
		StringBuffer sb = new StringBuffer();
		sb.append("\nerror=").append(error);
		if (this.extraParas != null && this.extraParas.length > 0)
		{
			sb.append("\n").append("extraParams=");
			for (int i = 0; i < this.extraParas.length; i++)
			{
				if (this.extraParas[i] != null)
				{
					sb.append("\n").append(this.extraParas[i].toString());
				}
			}
		}
		return sb.toString();
	}

	public String getLogInfo()
	{
		return logInfo;
	}

	public int getLogType()
	{
		return logType;
	}

	public void setLogType(int logType)
	{
		this.logType = logType;
	}

	public void setLogInfo(String logInfo)
	{
		this.logInfo = logInfo;
	}

	public int getTotalCount()
	{
		return totalCount;
	}

	public void setTotalCount(int totalCount)
	{
		this.totalCount = totalCount;
	}

}
