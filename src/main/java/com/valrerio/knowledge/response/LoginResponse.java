/*
 * The login result: an authentication id, a tenant id, the user, the user's role names and which
 * source the user data came from. The role names are kept in an annotated list but read and
 * written as arrays. toString prints only the base fields, authId and user.
 */
package com.valrerio.knowledge.response;

import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.core.sys.annotation.SimpleElement;
import com.valrerio.knowledge.object.User;

import edu.emory.mathcs.backport.java.util.Collections;

import java.util.ArrayList;
import java.util.ResourceBundle;

public class LoginResponse extends BaseResponse
{
	/* 当前用户数据来源为默认 */
	public static final int USER_DATA_SRC_TYPE_DEFAULT = 0;
	/* 当前用户数据来源为扩展用户数据 */
	public static final int USER_DATA_SRC_TYPE_EXT = 1;

	/**
	 * This package-private field hides BaseResponse's protected res inside this class, although
	 * both load the same bundle name.
	 */
	static ResourceBundle res = ResourceBundle
			.getBundle("com.valrerio.knowledge.Res");

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String authId;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String tenantId;

	/**
	 * Holds USER_DATA_SRC_TYPE_DEFAULT (0) or USER_DATA_SRC_TYPE_EXT (1). As an int field it
	 * starts at 0, the default source.
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private int userDataSrcType;

	@ObjectElement(namingRule = NamingRule.Camel)
	private User user;

	@SimpleElement(isMultiple = true, objectType = String.class, namingRule = NamingRule.Camel)
	private ArrayList<String> roleNames;

	public String getTenantId()
	{
		return tenantId;
	}

	public void setTenantId(String tenantId)
	{
		this.tenantId = tenantId;
	}

	/**
	 * An empty list gives a zero-length array; null comes back only before setRoleNames has first
	 * been called.
	 */
	public String[] getRoleNames()
	{
		if (roleNames != null)
		{
			return roleNames.toArray(new String[0]);
		}
		return null;
	}

	/**
	 * Reuses the list after clearing it, so calling it again replaces the roles rather than adding
	 * to them.
	 */
	public void setRoleNames(String[] roleNames)
	{
		if (this.roleNames == null)
		{
			this.roleNames = new ArrayList<String>();
		} else {
			this.roleNames.clear();
		}

		// Passing null for roleNames leaves the list empty.
		if (roleNames != null)
		{
			Collections.addAll(this.roleNames, roleNames);
		}
	}

	public String getAuthId()
	{
		return authId;
	}

	public void setUser(User user)
	{
		this.user = user;
	}

	public void setAuthId(String authId)
	{
		this.authId = authId;
	}

	public User getUser()
	{
		return user;
	}

	public int getUserDataSrcType()
	{
		return userDataSrcType;
	}

	public void setUserDataSrcType(int userDataSrcType)
	{
		this.userDataSrcType = userDataSrcType;
	}

	@Override
	public String toString()
	{
		// tenantId, roleNames and userDataSrcType are left out of this text.
		StringBuffer sb = new StringBuffer();
		sb.append(super.toString());
		sb.append("\nauthId=").append(authId);
		sb.append("\nuser=").append(user);
		sb.append("----------------------\n");
		return sb.toString();
	}

}
