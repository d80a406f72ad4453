package com.valrerio.common.context;

import javax.servlet.http.HttpServletRequest;

/**
 * Where this server is reached; the report engine builds its own links from these. They point at
 * this machine until the start sets them (SERVER_NAME is the web context path).
 */
public class ServerContext
{
	/**
	 * Public, mutable and static, so one value is shared by every thread in the JVM.
	 */
	public static String SERVER_IP = "localhost";
	public static String SERVER_PORT = "8080";
	public static String SERVER_NAME = "/HappyServer";

	/**
	 * The root URL of the web application as the client called it, e.g.
	 * "http://localhost:8080/HappyServer".
	 */
	public static String getServerServletUrl(HttpServletRequest request, String contextPath)
	{
		// The port is always included, even the scheme's default, as in ":443" for https.
		return request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort() + contextPath;
	}
}
