/*
 * Bean holding the server state, system type, an error code and a state description, with matching
 * getters and setters.
 */
package com.valrerio.dnserver;

public class ServerStatusInformation
{
	private String serverState;
	private String systemType;
	/**
	 * A boxed Long, so it is null until set.
	 */
	private Long serverStateErrorCode;
	private String serverStateDescription;

	public String getServerState()
	{
		return serverState;
	}

	public String getSystemType()
	{
		return systemType;
	}

	public Long getServerStateErrorCode()
	{
		return serverStateErrorCode;
	}

	public void setServerStateDescription(String serverStateDescription)
	{
		this.serverStateDescription = serverStateDescription;
	}

	public void setServerState(String serverState)
	{
		this.serverState = serverState;
	}

	public void setSystemType(String systemType)
	{
		this.systemType = systemType;
	}

	public void setServerStateErrorCode(Long serverStateErrorCode)
	{
		this.serverStateErrorCode = serverStateErrorCode;
	}

	public String getServerStateDescription()
	{
		return serverStateDescription;
	}
}
