/*
 * Holds one micro-app's agent id, short name and full name as read-only values; DingTalkParam
 * indexes these by short name.
 */
package com.valrerio.dingtalk;

import com.valrerio.core.sys.annotation.SimpleAttribute;

public class MicroAppParam
{
	@SimpleAttribute
	private long agentId;
	
	@SimpleAttribute
	private String shortName;
	
	@SimpleAttribute
	private String fullName;
	
	/**
	 * Leaves all fields at their defaults so the framework reader can fill the annotated fields.
	 */
	protected MicroAppParam()
	{
		
	}
	
	public MicroAppParam(long agenId, String shortName, String name)
	{
		this.agentId = agenId;
		this.shortName = shortName;
		this.fullName = name;
	}

	public final long getAgentId()
	{
		return agentId;
	}

	public final String getShortName()
	{
		return shortName;
	}

	public final String getFullName()
	{
		return fullName;
	}
	
}
