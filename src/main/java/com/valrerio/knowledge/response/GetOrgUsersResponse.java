/*
 * An organisation-users result that keeps users in an annotated ArrayList. fetchUsers and putUsers
 * share the list itself, while getUsers and setUsers convert to and from arrays.
 */
package com.valrerio.knowledge.response;

import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleElement;
import com.valrerio.knowledge.object.User;

import edu.emory.mathcs.backport.java.util.Collections;

import java.util.ArrayList;

public class GetOrgUsersResponse extends SelectDNObjectsResponse
{
	private static final long serialVersionUID = -2208449802099716162L;
 
	@SimpleElement(isMultiple = true, objectType = User.class, namingRule = NamingRule.Camel)
	private ArrayList<User> users;

	public ArrayList<User> fetchUsers()
	{
		return this.users;
	}

	public void putUsers(ArrayList<User> users)
	{
		this.users = users;
	}

	/**
	 * An empty list reads as null, not as a zero-length array. Otherwise the users come back as a
	 * new User[] in list order.
	 */
	public User[] getUsers()
	{
		if (this.users == null || this.users.size() == 0)
		{
			return null;
		}
		return users.toArray(new User[0]);
	}

	/**
	 * Refills the existing list instead of replacing it, so a list handed in through putUsers is
	 * cleared and then holds the new users.
	 */
	public void setUsers(User[] users)
	{
		if (this.users == null)
		{
			this.users = new ArrayList<User>();
		} else {
			
			this.users.clear();
		}
		
		// As in setOrgs, passing null for users leaves the list empty.
		if (users != null)
		{
			Collections.addAll(this.users, users);
		}
	}

 
}
