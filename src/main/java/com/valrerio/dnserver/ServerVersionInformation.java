/*
 * Snapshot of the server version strings plus OS and JVM details, read from system properties when
 * an instance is created. Each property falls back to text from the com.valrerio.knowledge.Res
 * bundle when it is absent. Only serverBuild can be changed afterwards, and toString lists each
 * value on its own line.
 */
package com.valrerio.dnserver;

import java.util.ResourceBundle;

public class ServerVersionInformation
{
	/**
	 * Loaded when the class initialises; if the bundle is missing, class loading fails.
	 */
	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	private String serverVersion = "6.4.0";
	private String serverBuild = "6.4.0 $Revision: 0.000 $ build 2017-06-08";
	/**
	 * The fallback getString call runs even when the property exists, so a missing bundle key
	 * throws MissingResourceException while the object is being built.
	 */
	private String osName = System.getProperty("os.name",
			res.getString("DNSERVER_1404"));
	private String osVersion = System.getProperty("os.version",
			res.getString("DNSERVER_1406"));
	private String osPatch = System.getProperty("sun.os.patch.level",
			res.getString("DNSERVER_1408"));
	private String vmName = System.getProperty("java.vm.name",
			res.getString("DNSERVER_1410"));
	private String vmVersion = System.getProperty("java.vm.version",
			res.getString("DNSERVER_1412"));
	private String vmVendor = System.getProperty("java.vm.vendor",
			res.getString("DNSERVER_1414"));

	public String getServerVersion()
	{
		return serverVersion;
	}

	public String getServerBuild()
	{
		return serverBuild;
	}

	public String getOsName()
	{
		return osName;
	}

	public String getOsVersion()
	{
		return osVersion;
	}

	public String getOsPatch()
	{
		return osPatch;
	}

	public String getVmName()
	{
		return vmName;
	}

	public String getVmVendor()
	{
		return vmVendor;
	}

	public String getVmVersion()
	{
		return vmVersion;
	}

	/**
	 * The only setter; every other value is fixed when the instance is created.
	 */
	public void setServerBuild(String serverBuild)
	{
		this.serverBuild = serverBuild;
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("\nserverVersion=");
		sb.append(serverVersion);
		sb.append("\nserverBuild=");
		sb.append(serverBuild);
		sb.append("\nOSName=");
		sb.append(osName);
		sb.append("\nOSVersion=");
		sb.append(osVersion);
		sb.append("\nOSPatch=");
		sb.append(osPatch);
		sb.append("\nvmName=");
		sb.append(vmName);
		sb.append("\nvmVersion=");
		sb.append(vmVersion);
		sb.append("\nvmVendor=");
		sb.append(vmVendor);
		return sb.toString();
	}
}
