/*
 * Holds a record linking a user id to a database resource id, database name, account and password,
 * each exposed through a plain getter and setter. Unlike Tenant and User, its fields use
 * @SimpleElement and the class has no @DNObjectConfig annotation. Storage details come from
 * UserDBResourcesMetadata, and createObject returns this same instance, ignoring its arguments.
 */
package com.valrerio.knowledge.object;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleElement;

public class UserDBResources extends DNObject implements IConfigCreator<DNObject>
{
	private static final long serialVersionUID = -4814725919887317705L;

	@SimpleElement(namingRule=NamingRule.Camel)
	private String userId;
	
	@SimpleElement(namingRule=NamingRule.Camel)
	private String dbResId;
	
	@SimpleElement(namingRule=NamingRule.Camel)
	private String dbName;
	
	@SimpleElement(namingRule=NamingRule.Camel)
	private String dbUser;
	
	@SimpleElement(namingRule=NamingRule.Camel)
	private String dbPwd;

	public String getUserId()
	{
		return userId;
	}

	public String getDbResId()
	{
		return dbResId;
	}

	public String getDbName()
	{
		return dbName;
	}

	public String getDbUser()
	{
		return dbUser;
	}

	public String getDbPwd()
	{
		return dbPwd;
	}
	
	public void setUserId(String userId)
	{
		this.userId = userId;
	}
	
	public void setDbResId(String dbResId)
	{
		this.dbResId = dbResId;
	}
	
	public void setDbName(String dbName)
	{
		this.dbName = dbName;
	}
	
	public void setDbUser(String dbUser)
	{
		this.dbUser = dbUser;
	}
	
	public void setDbPwd(String dbPwd)
	{
		this.dbPwd = dbPwd;
	}

	@Override
	public DNObject createObject(Object... args)
	{
		return this;
	}

	@Override
	protected AbstractMetadata _fetchSelfMetadata() 
	{
		// A new metadata object is built on every call.
		return new UserDBResourcesMetadata();
	}
}
