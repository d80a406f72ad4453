/*
 * Holds one user record: profile and contact fields, organisation and supervisor links, home
 * folder, status, a login-disabled flag, role aliases and a JSON string of extra parameters. Most
 * fields carry the framework's naming annotations; password, encryptedPwd and type do not.
 * UserMetadata, returned by _fetchSelfMetadata, supplies the storage description.
 * fetchExtraParamsStr turns the JSON into a name=value list, and the role-alias methods switch
 * between an array view and the live list. toString prints a subset of fields with both password
 * values masked.
 */
package com.valrerio.knowledge.object;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.core.sys.annotation.SimpleElement;
import com.valrerio.knowledge.object.config.DNObjectConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import edu.emory.mathcs.backport.java.util.Collections;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 用户类；包括用户各种属性、用户类型、用户状态、禁用标志（用户可以禁止登录）；用户含有角色。
 */
@DNObjectConfig(namespaceType=NamespaceType.DataNew, regName="user")
public class User extends DNObject implements IConfigCreator<DNObject>
{
	private static final long serialVersionUID = -3710000951930106855L;
	
	/**
	 * Two named values for user type; the setters for type and status store any int without
	 * checking it against these.
	 */
	public static final int USER_TYPE_CUSTOM = 0;
	public static final int USER_TYPE_SYSTEM = 1;

	//level_code
	@SimpleAttribute(namingRule=NamingRule.Camel)
	private String levelCode;
	
	/**
	 * Neither password field is annotated, and toString never prints either value.
	 */
	private String password;
	
	private String encryptedPwd;
	
	//部门名，关联取值
	@SimpleAttribute(namingRule=NamingRule.Camel)
	private String orgName;
	
	//部门ID
	@SimpleAttribute(namingRule=NamingRule.Camel)
	private String orgAlias;
	
	//上级ID（上级用户ID，关联取值）
	@SimpleAttribute(namingRule=NamingRule.Camel)
	private String supervisorId;
	
	//上级别名
	@SimpleAttribute(namingRule=NamingRule.Camel)
	private String supervisorAlias;
	
	@SimpleAttribute(namingRule=NamingRule.Camel)
	private String description;
	
	@SimpleAttribute(namingRule=NamingRule.Camel)
	private boolean loginDisabled;
	
	@SimpleAttribute(namingRule=NamingRule.Camel)
	private String emailAddress;
	
	//性别
	@SimpleAttribute(namingRule=NamingRule.Camel)
	private int sex;
	
	//身份证号
	@SimpleAttribute(namingRule=NamingRule.Camel)
	private String identityCard;
	
	@SimpleAttribute(namingRule=NamingRule.Camel)
	private String phone;
	
	@SimpleAttribute(namingRule=NamingRule.Camel)
	private String wechat;
	
	//工号
	@SimpleAttribute(namingRule=NamingRule.Camel)
	private String jobNumber;
	
	//联系方式
	@SimpleAttribute(namingRule=NamingRule.Camel)
	private String contactWay;
	
	//联系地址
	@SimpleAttribute(namingRule=NamingRule.Camel)
	private String contactAddress;
	
	@SimpleAttribute(namingRule=NamingRule.Camel)
	private String homeFolderName;
	
	@SimpleAttribute(namingRule=NamingRule.Camel)
	private String homeFolderId;
	
	@SimpleAttribute(namingRule=NamingRule.Camel)
	private int status;
	
	private int type;
	
	@SimpleAttribute(namingRule=NamingRule.Camel)
	private String extra;
	
	@SimpleAttribute(namingRule=NamingRule.Camel)
	private String extraParams;
	
	@SimpleAttribute(namingRule=NamingRule.Camel)
	private int index;
	
	/**
	 * A mutable list that stays null until setRoleAlias or putRoleAlias assigns it.
	 */
	@SimpleElement(isMultiple=true, objectType=String.class, namingRule=NamingRule.Camel)
	private ArrayList<String> roleAlias;
	
	@SimpleAttribute(namingRule=NamingRule.Camel)
	private String dingId;
	
	public String getDingId() {
		return dingId;
	}

	public void setDingId(String dingId) {
		this.dingId = dingId;
	}

	public String getPassword()
	{
		return password;
	}
	
	public String getEncryptedPwd()
	{
		return encryptedPwd;
	}

	public String getDescription()
	{
		return description;
	}

	public boolean isLoginDisabled()
	{
		return loginDisabled;
	}

	public String getEmailAddress()
	{
		return emailAddress;
	}

	public String getHomeFolderName()
	{
		return homeFolderName;
	}

	public int getStatus()
	{
		return status;
	}

	public int getType()
	{
		return type;
	}

	public String getHomeFolderId() 
	{
		return homeFolderId;
	}

	public String getExtra() 
	{
		return extra;
	}

	public void setPassword(String value)
	{
		this.password = value;
	}
	
	public void setEncryptedPwd(String value)
	{
		this.encryptedPwd = value;
	}

	public void setDescription(String value)
	{
		this.description = value;
	}

	public void setLoginDisabled(boolean value)
	{
		this.loginDisabled = value;
	}

	public void setEmailAddress(String value)
	{
		this.emailAddress = value;
	}

	public void setHomeFolderName(String value)
	{
		this.homeFolderName = value;
	}

	public void setStatus(int value)
	{
		this.status = value;
	}

	public void setType(int value)
	{
		this.type = value;
	}

	public void setHomeFolderId(String homeFolderId) 
	{
		this.homeFolderId = homeFolderId;
	}

	public void setExtra(String extra) 
	{
		this.extra = extra;
	}

	public String getExtraParams() 
	{
		return extraParams;
	}

	public int getIndex() 
	{
		return index;
	}

	public void setIndex(int index) 
	{
		this.index = index;
	}

	public String getContactWay() {
		return contactWay;
	}

	public void setContactWay(String contactWay) {
		this.contactWay = contactWay;
	}

	public String getContactAddress() {
		return contactAddress;
	}

	public void setContactAddress(String contactAddress) {
		this.contactAddress = contactAddress;
	}

	/**
	 * Parses extraParams with Gson as a list of DNVariant and joins each element as name=value
	 * followed by a semicolon, so two variants a=1 and b=2 give "a=1;b=2;". Empty or null input,
	 * JSON null and an empty array all give "", while text that is not valid JSON makes Gson
	 * throw.
	 */
	public String fetchExtraParamsStr()
	{
		if (StringUtils.isNotEmpty(this.extraParams))
		{
			Gson gson = new Gson();
			StringBuffer buf = new StringBuffer();
			// The anonymous TypeToken subclass keeps the generic List<DNVariant> type, which Gson
			// needs in order to build DNVariant elements rather than plain maps.
			List<DNVariant> vars = gson.fromJson(this.extraParams, new TypeToken<List<DNVariant>>(){}.getType());
			if (vars != null && vars.size() > 0)
			{
				for (DNVariant dnVariant : vars) 
				{
					buf.append(dnVariant.getName()).append("=").append(dnVariant.getValue()).append(";");
				}
				return buf.toString();
			}
		}
		return "";
	}

	public void setExtraParams(String extraParams) 
	{
		this.extraParams = extraParams;
	}

	public String getSupervisorId() {
		return supervisorId;
	}

	public void setSupervisorId(String supervisorId) {
		this.supervisorId = supervisorId;
	}

	public String getPhone() 
	{
		return phone;
	}

	public void setPhone(String phone) 
	{
		this.phone = phone;
	}

	public String getWechat() 
	{
		return wechat;
	}

	public void setWechat(String wechat) 
	{
		this.wechat = wechat;
	}

	public String getJobNumber() 
	{
		return jobNumber;
	}

	public void setJobNumber(String jobNumber) 
	{
		this.jobNumber = jobNumber;
	}

	public String getOrgName() 
	{
		return orgName;
	}

	public void setOrgName(String orgName) 
	{
		this.orgName = orgName;
	}

	public String getOrgAlias() 
	{
		return orgAlias;
	}

	public void setOrgAlias(String orgAlias) 
	{
		this.orgAlias = orgAlias;
	}

	public String getSupervisorAlias() 
	{
		return supervisorAlias;
	}

	public void setSupervisorAlias(String supervisorAlias) 
	{
		this.supervisorAlias = supervisorAlias;
	}

	public int getSex() 
	{
		return sex;
	}

	public void setSex(int sex) 
	{
		this.sex = sex;
	}

	public String getIdentityCard() 
	{
		return identityCard;
	}

	public void setIdentityCard(String identityCard) 
	{
		this.identityCard = identityCard;
	}
	
	public String getLevelCode()
	{
		return levelCode;
	}

	public void setLevelCode(String levelCode)
	{
		this.levelCode = levelCode;
	}
	
	/**
	 * Reuses the existing list by clearing it, so a list handed over through putRoleAlias is
	 * emptied and refilled in place.
	 */
	public void setRoleAlias(String[] roleAlias)
	{
		if (this.roleAlias == null)
			this.roleAlias = new ArrayList<String>();
		else
			this.roleAlias.clear();
		Collections.addAll(this.roleAlias, roleAlias);
	}

	public String[] getRoleAlias()
	{
		// An empty list is reported the same way as no list, as null, so callers never receive a
		// zero-length array.
		if (this.roleAlias == null || this.roleAlias.size() == 0)
			return null;
		// toArray builds a new array, so changes to the returned array do not reach the stored
		// list.
		return this.roleAlias.toArray(new String[0]);
	}
	
	public ArrayList<String> fetchRoleAlias()
	{
		// Returns the live list, possibly null; edits made through it change this user's roles
		// directly.
		return this.roleAlias;
	}
	
	public void putRoleAlias(ArrayList<String> roleAlias)
	{
		// Stores the caller's list itself, not a copy, so later changes on either side are shared.
		this.roleAlias = roleAlias;
	}

	public String toString()
	{
		// Appends one line per field after the superclass text, each starting with a newline. Both
		// password lines always show ******, whether or not a value is set, and fields such as
		// phone or the role aliases are left out.
		StringBuffer sb = new StringBuffer();
		sb.append(super.toString());
		sb.append("\npassword=").append("******");
		sb.append("\nencryptedPwd=").append("******");
		sb.append("\ndescription=").append(this.description);
		sb.append("\nloginDisabled=").append(this.loginDisabled);
		sb.append("\nemailAddress=").append(this.emailAddress);
		sb.append("\nhomeFolderName=").append(this.homeFolderName);
		sb.append("\nhomeFolderId=").append(this.homeFolderId);
		sb.append("\nstatus=").append(this.status);
		sb.append("\ntype=").append(this.type);
		sb.append("\nextraParams=").append(this.extraParams);
		return sb.toString();
	}

	@Override
	public AbstractMetadata _fetchSelfMetadata() 
	{
		// Builds a new UserMetadata on every call.
		return new UserMetadata();
	}
	
	@Override
	public DNObject createObject(Object... args) 
	{
		// The arguments are ignored and this same user is returned as the created object.
		return this;
	}

}
