/*
 * Holds the inputs of one login as a mutable bean: tenant id, account and password, source type,
 * session id, extra info, client name, version, host name and IP, the moniLogin fields, and the
 * anonymousLogin, dingLogin and tenantLogin flags. Each field has its own getter and setter with
 * no checks, so a caller fills the object and passes it on. The only logic is toString, which
 * dumps a few fields with the password masked.
 */
package com.valrerio.knowledge.request;

import java.util.ResourceBundle;

public class LoginRequest extends BaseRequest {
	
	/**
	 * Loaded once when the class initializes; if the bundle cannot be found, getBundle throws
	 * MissingResourceException and the class fails to initialize.
	 */
	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	
	private String tenantId; //租户id
	private String user; // 用户登录账号
	private String password; // 登录密码
	/**
	 * Primitive int, so it reads 0 until setSourceType is called.
	 */
	private int sourceType;//源来类型
    private String sessionId;// sessionId
	private String extraInfo; // 额外信息
	private String clientName; // 登录客户端名称
	private String clientVersion; // 客户端版本号
	/**
	 * Host name and IP start as empty strings, unlike the other string fields, which start as
	 * null.
	 */
	private String clientHostName="";//客户端主机名
	private String clientIP="";// 客户端ip地址
    
	//模拟登录相关的字段
	private boolean moniLogin=false;//是否为模拟用户登录
	private String sourceUser;//当moniLogin=true时，记录模拟用户操作的来源用户登录名
	private String moniRemark;//模拟用户操作说明
	private String tenantIdent;
	/**
	 * These login-kind flags all default to false, and nothing in this class stops more than one
	 * of them, or moniLogin, from being true at once.
	 */
	private boolean anonymousLogin=false;
	private boolean dingLogin = false;

	private boolean tenantLogin = false;
	
	
	
	public boolean isAnonymousLogin() {
		return anonymousLogin;
	}

	public void setAnonymousLogin(boolean anonymousLogin) {
		this.anonymousLogin = anonymousLogin;
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public String getUser() {
		return user;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}

	public String getPassword() {
		return password;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public String getClientName() {
		return clientName;
	}

	public String getClientVersion() {
		return clientVersion;
	}

	public String getClientHostName() {
		return clientHostName;
	}

	public void setClientHostName(String clientHostName) {
		this.clientHostName = clientHostName;
	}

	public String getClientIP() {
		return clientIP;
	}

	public void setClientIP(String clientIP) {
		this.clientIP = clientIP;
	}
	

	/**
	 * @return the moniLogin
	 */
	public boolean isMoniLogin() {
		return moniLogin;
	}

	/**
	 * @param moniLogin the moniLogin to set
	 */
	public void setMoniLogin(boolean moniLogin) {
		this.moniLogin = moniLogin;
	}

	/**
	 * @return the sourceUser
	 */
	public String getSourceUser() {
		return sourceUser;
	}

	/**
	 * @param sourceUser the sourceUser to set
	 */
	public void setSourceUser(String sourceUser) {
		this.sourceUser = sourceUser;
	}

	
	
	/**
	 * @return the moniRemark
	 */
	public String getMoniRemark() {
		return moniRemark;
	}

	/**
	 * @param moniRemark the moniRemark to set
	 */
	public void setMoniRemark(String moniRemark) {
		this.moniRemark = moniRemark;
	}

	
	
	public int getSourceType() {
		return sourceType;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	
	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	
	public String getTenantIdent() {
		return tenantIdent;
	}

	public void setTenantIdent(String tenantIdent) {
		this.tenantIdent = tenantIdent;
	}

	public String toString() {
		// Prints only user, a fixed mask in place of the password, extraInfo, clientName and
		// clientVersion, each on its own line; a null field prints as null, and tenant, session,
		// host, IP and the flags are left out.
		StringBuffer sb = new StringBuffer();
		sb.append("\nuser=").append(this.user);
		sb.append("\npassword=").append("******");
		sb.append("\nextraInfo=").append(this.extraInfo);
		sb.append("\nclientName=").append(this.clientName);
		
		sb.append("\nclientVersion=").append(this.clientVersion);
		
		// No newline comes before the dashes, so they follow the clientVersion value on the same
		// line, for example clientVersion=2.1----------------------.
		sb.append("----------------------\n");
		return sb.toString();
	}

	public boolean isDingLogin() {
		return dingLogin;
	}

	public void setDingLogin(boolean dingLogin) {
		this.dingLogin = dingLogin;
	}

	public boolean isTenantLogin() {
		return tenantLogin;
	}

	public void setTenantLogin(boolean tenantLogin) {
		this.tenantLogin = tenantLogin;
	}
}
