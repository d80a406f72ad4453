/*
 * Bean describing the server: its name, description and a ServerVersionInformation. toString puts
 * each value on its own line.
 */
package com.valrerio.dnserver;

import java.util.ResourceBundle;

public class ServerInformation
{
	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	private String serverName;
	private String description;
	private ServerVersionInformation serverVersionInformation;

	public String getServerName()
	{
		return serverName;
	}

	public String getDescription()
	{
		return description;
	}

	public ServerVersionInformation getServerVersionInformation()
	{
		return serverVersionInformation;
	}

	public void setServerName(String serverName)
	{
		this.serverName = serverName;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public void setServerVersionInformation(
			ServerVersionInformation serverVersionInformation)
	{
		this.serverVersionInformation = serverVersionInformation;
	}

	/**
	 * The nested version info is printed through its own toString, and a null field prints as
	 * "null".
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("\nserverName=");
		sb.append(serverName);
		sb.append("\ndescription=");
		sb.append(description);
		sb.append("\nserverVersionInformation=");
		sb.append(serverVersionInformation);
		return sb.toString();
	}
}
