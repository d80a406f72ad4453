/*
 * Holds one tenant's persisted record: company and contact details, registration time, a disabled
 * flag, and authentication settings such as a numeric mode, binary auth info and mapping and auth
 * config strings. Its column layout, pool and storager come from TenantMetadata, which
 * _fetchSelfMetadata supplies and whose field names match the fields here. It also keeps a string
 * map that is absent from TenantMetadata's field list. putConfig fills that map, and the
 * fetchConfig and getConfig readers query it, each allowing for a null map. The tenant's name is
 * its identification value.
 */
package com.valrerio.knowledge.object;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.knowledge.object.config.DNObjectConfig;

import java.util.HashMap;
import java.util.Map;

@DNObjectConfig(namespaceType=NamespaceType.DataNew, regName="tenant")
public class Tenant extends DNObject implements IConfigCreator<DNObject>
{
	private static final long serialVersionUID = 5244489249152572108L;
	
	/**
	 * Codes for the authMode field, which starts at AUTH_MODE_DEFAULT (0); TenantMetadata stores
	 * the value as an int column.
	 */
	public static final int AUTH_MODE_DEFAULT = 0;	
	public static final int AUTH_MODE_MD5 = 1;
	public static final int AUTH_MODE_HTTP = 2;
	public static final int AUTH_MODE_LDAP = 3;
	public static final int AUTH_MODE_NONE = 98;
	public static final int AUTH_MODE_PLUG = 99;
	
	@SimpleAttribute(namingRule=NamingRule.Camel)
	private String userId;
	
	@SimpleAttribute(namingRule=NamingRule.Camel)
	private String identification;
	
	@SimpleAttribute(namingRule=NamingRule.Camel)
	private String domain;
	
	@SimpleAttribute(namingRule=NamingRule.Camel)
	private String userDataConName;
	
	@SimpleAttribute(namingRule=NamingRule.Camel)
	private String shorterName;
	
	@SimpleAttribute(namingRule=NamingRule.Camel)
	private String company;
	
	@SimpleAttribute(namingRule=NamingRule.Camel)
	private String industry;
	
	@SimpleAttribute(namingRule=NamingRule.Camel)
	private String province;
	
	@SimpleAttribute(namingRule=NamingRule.Camel)
	private String city;
	
	@SimpleAttribute(namingRule=NamingRule.Camel)
	private String county;
	
	@SimpleAttribute(namingRule=NamingRule.Camel)
	private String addr;
	
	@SimpleAttribute(namingRule=NamingRule.Camel)
	private String phone;
	
	@SimpleAttribute(namingRule=NamingRule.Camel)
	private String website;
	
	@SimpleAttribute(namingRule=NamingRule.Camel)
	private String contacts;
	
	@SimpleAttribute(namingRule=NamingRule.Camel)
	private String contactJob;
	
	@SimpleAttribute(namingRule=NamingRule.Camel)
	private String contactWay;
	
	@SimpleAttribute(namingRule=NamingRule.Camel)
	private long regTime;
	
	@SimpleAttribute(namingRule=NamingRule.Camel)
	private boolean disabled;
	
	private byte[] authInfo;
	
	@SimpleAttribute(namingRule=NamingRule.Camel)
	private String logo;
	
	@SimpleAttribute(namingRule=NamingRule.Camel)
	private int authMode = AUTH_MODE_DEFAULT;
	
	@SimpleAttribute(namingRule=NamingRule.Camel)
	private String userMapConfig;
	
	@SimpleAttribute(namingRule=NamingRule.Camel)
	private String userAuthConfig;
	
	 /**
	  * Key/value settings not declared in TenantMetadata, so only the accessors below read or
	  * write them; the map starts empty, and each accessor still checks it for null before use.
	  */
	 private Map<String, String> mapConfigs = new HashMap<String, String>();
	
	@Override
	protected AbstractMetadata _fetchSelfMetadata() 
	{
		// A new TenantMetadata is built on each call, so every call rebuilds its field and index
		// lists.
		return new TenantMetadata();
	}

	public String getIdentification() {
		return identification;
	}

	public void setIdentification(String identification) {
		this.identification = identification;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserDataConName() {
		return userDataConName;
	}

	public void setUserDataConName(String userDataConName) {
		this.userDataConName = userDataConName;
	}


	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public byte[] getAuthInfo() {
		return authInfo;
	}

	public void setAuthInfo(byte[] authInfo) {
		this.authInfo = authInfo;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public int getAuthMode() {
		return authMode;
	}

	public void setAuthMode(int authMode) {
		this.authMode = authMode;
	}

	public String getUserMapConfig() {
		return userMapConfig;
	}

	public void setUserMapConfig(String userMapConfig) {
		this.userMapConfig = userMapConfig;
	}

	public String getUserAuthConfig() {
		return userAuthConfig;
	}

	public void setUserAuthConfig(String userAuthConfig) {
		this.userAuthConfig = userAuthConfig;
	}

	public String getShorterName() {
		return shorterName;
	}

	public void setShorterName(String shorterName) {
		this.shorterName = shorterName;
	}

	public String getIndustry() {
		return industry;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCounty() {
		return county;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public long getRegTime() {
		return regTime;
	}

	public void setRegTime(long regTime) {
		this.regTime = regTime;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public String getContacts() {
		return contacts;
	}

	public void setContacts(String contacts) {
		this.contacts = contacts;
	}

	public String getContactJob() {
		return contactJob;
	}

	public void setContactJob(String contactJob) {
		this.contactJob = contactJob;
	}

	public String getContactWay() {
		return contactWay;
	}

	public void setContactWay(String contactWay) {
		this.contactWay = contactWay;
	}
	
	@Override
	public DNObject createObject(Object... args) 
	{
		// The instance serves as its own factory: the arguments are ignored and this same object
		// is returned rather than a new one.
		return this;
	}
	
	/**
	 * Reads a setting as a flag: a missing key or a null map yields defualtValue, while any stored
	 * value other than "0" counts as true, so "1" or "yes" give true and only "0" gives false.
	 */
	public boolean fetchConfig(String key, boolean defualtValue)
	{
		if (this.mapConfigs != null)
		{
			String value = this.mapConfigs.get(key);
			if (value != null)
			{
				return (!value.equals("0"));
			}
		}
		return defualtValue;
	}
	
	/**
	 * Returns the stored value when present, otherwise defualtValue; a stored empty string is
	 * returned as it is, not replaced by the default.
	 */
	public String fetchConfig(String key, String defualtValue)
	{
		if (this.mapConfigs != null)
		{
			String value = this.mapConfigs.get(key);
			if (value != null)
			{
				return value;
			}
		}
		return defualtValue;
	}
	
	/**
	 * With no default, this returns null for a missing key but "" when the map itself is null;
	 * getConfig returns null in both cases.
	 */
	public String fetchConfig(String key)
	{
		if (this.mapConfigs != null)
		{
			return this.mapConfigs.get(key);
		}
		
		return "";
	}
	
	/**
	 * Recreates the map if it is null, then stores the pair, replacing any earlier value for the
	 * same key.
	 */
	public void putConfig(String key, String value)
	{
		if (this.mapConfigs == null)
			this.mapConfigs = new HashMap<String, String>();
		this.mapConfigs.put(key, value);
	}
	
	public String getConfig(String key)
	{
		if (this.mapConfigs == null)
			return null;
		return this.mapConfigs.get(key);
	}

	/**
	 * The identification string serves as the tenant's name, so changing identification changes
	 * what getName reports.
	 */
	@Override
	public String getName() {
	
		return this.identification;
	}
	
}
