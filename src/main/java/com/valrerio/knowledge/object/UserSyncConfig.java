/*
 * Holds the connection name, query text and three column names used for user sync as Camel-named
 * simple attributes of a DNObject. _fetchSelfMetadata supplies the metadata, and createObject
 * returns the same instance, so the object acts as its own config creator.
 */
package com.valrerio.knowledge.object;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleAttribute;

/**
 * 用户同步配置：从业务库同步用户所用的连接与SQL，字段见 UserSyncConfigMetadata。
 */
public class UserSyncConfig extends DNObject implements IConfigCreator<DNObject> {

	private static final long serialVersionUID = 1L;

	/**
	 * Every field here is a plain string tagged with the Camel naming rule, and no setter checks
	 * or trims its value.
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String connName;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String sql;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String userName;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String aliasName;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String pwdName;

	public String getConnName() {
		return connName;
	}

	public void setConnName(String connName) {
		this.connName = connName;
	}

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAliasName() {
		return aliasName;
	}

	public void setAliasName(String aliasName) {
		this.aliasName = aliasName;
	}

	public String getPwdName() {
		return pwdName;
	}

	public void setPwdName(String pwdName) {
		this.pwdName = pwdName;
	}

	@Override
	protected AbstractMetadata _fetchSelfMetadata() {
		// A new metadata instance is built on each call and nothing is cached.
		return new UserSyncConfigMetadata();
	}

	@Override
	public DNObject createObject(Object... args) {
		// Ignores args and returns this instance itself, so a caller who edits the result also
		// edits this config.
		return this;
	}
}
