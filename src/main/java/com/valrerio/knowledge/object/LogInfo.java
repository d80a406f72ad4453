/*
 * Carries one log record, a login or another operation, as mutable fields on a DNObject subclass,
 * plus an enum that maps log kinds to int codes. Every field is read and written only through its
 * plain getter and setter, with no checks or conversion. _fetchSelfMetadata builds a new
 * LogInfoMetadata on each call, and createObject returns this instance itself.
 */
package com.valrerio.knowledge.object;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleAttribute;

/**
 * 登录、操作日志，字段见 LogInfoMetadata。
 */
public class LogInfo extends DNObject implements IConfigCreator<DNObject> {

	private static final long serialVersionUID = 1L;

	/**
	 * 日志类型：登录为0，其余都显示为“其他”，模拟登录为9（见日志列表）。
	 */
	public enum LogType {
		/**
		 * Each constant fixes its code in the constructor: LOGIN is 0, ANONYMOUSLOGIN 1, MONILOGIN
		 * 9; no constant has a code from 2 to 8.
		 */
		LOGIN(0), ANONYMOUSLOGIN(1), MONILOGIN(9);

		private final int logType;

		LogType(int logType) {
			this.logType = logType;
		}

		public int getLogType() {
			return logType;
		}
	}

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

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private long opTime;

	/**
	 * Kept as a bare int rather than a LogType, so any int is accepted; to store a MONILOGIN entry
	 * pass LogType.MONILOGIN.getLogType(), which is 9. A new object reads 0 here, the same as
	 * LOGIN, so an unset type cannot be told apart from a login.
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private int logType;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private int opStatus;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String desc;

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

	public long getOpTime() {
		return opTime;
	}

	public void setOpTime(long opTime) {
		this.opTime = opTime;
	}

	public int getLogType() {
		return logType;
	}

	public void setLogType(int logType) {
		this.logType = logType;
	}

	public int getOpStatus() {
		return opStatus;
	}

	public void setOpStatus(int opStatus) {
		this.opStatus = opStatus;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	@Override
	protected AbstractMetadata _fetchSelfMetadata() {
		return new LogInfoMetadata();
	}

	/**
	 * Ignores args and returns this same object, so the result is not a copy and changes to it
	 * change this record.
	 */
	@Override
	public DNObject createObject(Object... args) {
		return this;
	}
}
