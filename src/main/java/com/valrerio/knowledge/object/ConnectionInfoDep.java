/*
 * Stores database connection settings that a business data object refers to: server, database,
 * user, password, a numeric type and a connection string. Every string except the connection
 * string starts non-null. The equals method compares settings, not ids, and toString masks the
 * password. Its metadata comes from JavaDbConnectionInfoMetadata.
 */
package com.valrerio.knowledge.object;

import java.util.ResourceBundle;

/**
 * 数据库连接信息,被业务数据对象引用
 */
public class ConnectionInfoDep extends DNObject
{
	static ResourceBundle res =ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	
	/**
	 * The id takes no part in equals, so two records with different ids but the same settings
	 * compare equal.
	 */
	private String id;

	private String jConnectionString;

	private String jDatabase ="";

	private String jPassword ="";

	private String jServer ="";

	private int jType=0;

	private String jUser ="";
	
	
	public String getJDatabase()
	{
		return jDatabase;
	}
	
	public String getJUser()
	{
		return this.jUser;
	}
	
	public String getJPassword()
	{
		return this.jPassword;
	}
	public int getJType()
	{
		return this.jType;
	}
	public String getJConnectionString()
	{
		return this.jConnectionString ;
	}
	public void setJServer(String jServer)
	{
		this.jServer = jServer;
	}
	public void setJDatabase(String jDatabase)
	{
		this.jDatabase = jDatabase;
	}
	
	public void setJUser(String jUser)
	{
		this.jUser = jUser;
	}
	
	public void setJPassword(String jPassword)
	{
		this.jPassword = jPassword;
	}
	
	public void setJType(int jType)
	{
		this.jType = jType;
	}
	
	public void setJConnectionString(String jConnectionString)
	{
		this.jConnectionString = jConnectionString;
	}
	
	public void setId(String id)
	{
		this.id = id;
	}
	
	public String getJServer()
	{
		return this.jServer;
	}
	
	public String getId()
	{
		return this.id ;
	}
	
	
	public boolean equals(Object o)
	{
		if(o == null)
			return false;
		// Classes are compared by name, so an instance of a subclass never equals one of this
		// class.
		if(!o.getClass().getName().equals(this.getClass().getName()) )
			return false;
		
		ConnectionInfoDep con = (ConnectionInfoDep)o;
		// equals is called on the other object's strings, so they must not be null,
		// except jConnectionString, which has no default, starts null and is compared allowing null.
		return (con.getJType() == this.getJType()) && 
			   (con.getJConnectionString() == null ? this.getJConnectionString() == null
					   : con.getJConnectionString().equals(this.getJConnectionString())) &&
			   con.getJServer().equals(this.getJServer())&&
			   con.getJDatabase().equals(this.getJDatabase())&&
			   con.getJUser().equals(this.getJUser())&&
			   con.getJPassword().equals(this.getJPassword());
		
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("\nid=").append(this.id);
		sb.append("\njConnectionString=").append(this.jConnectionString);
		sb.append("\njDatabase=").append(this.jDatabase);
		// The password is always printed as asterisks, so log output does not reveal it.
		sb.append("\njPassword=").append("******");
		sb.append("\njServer=").append(this.jServer);
		sb.append("\njType=").append(this.jType);
		sb.append("\njUser=").append(this.jUser);
		
		return sb.toString();
	}

	public AbstractMetadata _fetchSelfMetadata()
	{
		return new JavaDbConnectionInfoMetadata();
	}
}
