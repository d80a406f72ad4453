/*
 * Checked exception carrying a message; DNServer catches it when constructing a DNService.
 */
package com.valrerio.dnserver;

public class ServerInvalidException extends Exception
{
	public ServerInvalidException(String msg)
	{
		super(msg);
	}
}
