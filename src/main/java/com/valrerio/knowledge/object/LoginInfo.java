/*
 * Carries one login record, with runVolumeId and guid, login type, user, client details, login
 * time and six generic slots, as mutable fields on a DNObject subclass. Each field moves only
 * through its plain getter and setter; nothing here validates, converts or links the values.
 * _fetchSelfMetadata builds a new LoginInfoMetadata per call, and createObject returns this
 * instance.
 */
package com.valrerio.knowledge.object;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleAttribute;

/**
 * 登录信息（运行监控），字段见 LoginInfoMetadata。
 */
public class LoginInfo extends DNObject implements IConfigCreator<DNObject> {

	/**
	 * Fixed at 1; Java serialization compares this value on read, so a field change that breaks
	 * compatibility needs a new value.
	 */
	private static final long serialVersionUID = 1L;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String runVolumeId;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String guid;

	/**
	 * A plain int with no enum or range check; a new object reads 0 until set.
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private int loginType;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String userId;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String userAlias;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private int clientType;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String clientVersion;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String clientHostName;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String clientIp;

	/**
	 * Held as a long exactly as set; no unit or time zone is applied here, and an unset value
	 * reads 0.
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private long loginTime;

	/**
	 * txt1 to txt3 and num1 to num3 are generic slots with no meaning fixed in this class; the
	 * text ones start null and the numeric ones 0, and each is stored as given.
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String txt1;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String txt2;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String txt3;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private int num1;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private int num2;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private int num3;

	public String getRunVolumeId() {
		return runVolumeId;
	}

	public void setRunVolumeId(String runVolumeId) {
		this.runVolumeId = runVolumeId;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserAlias() {
		return userAlias;
	}

	public void setUserAlias(String userAlias) {
		this.userAlias = userAlias;
	}

	public int getClientType() {
		return clientType;
	}

	public void setClientType(int clientType) {
		this.clientType = clientType;
	}

	public String getClientVersion() {
		return clientVersion;
	}

	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}

	public String getClientHostName() {
		return clientHostName;
	}

	public void setClientHostName(String clientHostName) {
		this.clientHostName = clientHostName;
	}

	public String getClientIp() {
		return clientIp;
	}

	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}

	public long getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(long loginTime) {
		this.loginTime = loginTime;
	}

	public String getTxt1() {
		return txt1;
	}

	public void setTxt1(String txt1) {
		this.txt1 = txt1;
	}

	public String getTxt2() {
		return txt2;
	}

	public void setTxt2(String txt2) {
		this.txt2 = txt2;
	}

	public String getTxt3() {
		return txt3;
	}

	public void setTxt3(String txt3) {
		this.txt3 = txt3;
	}

	public int getNum1() {
		return num1;
	}

	public void setNum1(int num1) {
		this.num1 = num1;
	}

	public int getNum2() {
		return num2;
	}

	public void setNum2(int num2) {
		this.num2 = num2;
	}

	public int getNum3() {
		return num3;
	}

	public void setNum3(int num3) {
		this.num3 = num3;
	}

	/**
	 * Returns a new LoginInfoMetadata on every call rather than a shared one, so two calls give
	 * two distinct objects.
	 */
	@Override
	protected AbstractMetadata _fetchSelfMetadata() {
		return new LoginInfoMetadata();
	}

	/**
	 * Ignores args and hands back this object itself, not a new or copied one.
	 */
	@Override
	public DNObject createObject(Object... args) {
		return this;
	}
}
