/*
 * A User subtype whose type is fixed at 4: getType always returns 4, and setType ignores its
 * argument. It also carries a session GUID.
 */
package com.valrerio.knowledge.object;

public class TempUser extends User
{
	public static final String FLAG_NAME_FROM_PORTAL = "TmpUser_TMP";
	private String sessionGUID = null;
	public void setSessionGUID(String value)
	{
		sessionGUID = value;
	}
	public String getSessionGUID()
	{
		return sessionGUID;
	}
	public int getType()
	{
		return 4;
	}
	public void setType(int value)
	{
		super.setType(4);
	}
}
