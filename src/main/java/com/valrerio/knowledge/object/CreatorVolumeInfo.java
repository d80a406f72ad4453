/*
 * Data object for the address, user and password of a developer application's database, described
 * by CreatorVolumeInfoMetadata.
 */
package com.valrerio.knowledge.object;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleAttribute;

/**
 * 开发者应用的数据库信息，字段见 CreatorVolumeInfoMetadata。
 */
public class CreatorVolumeInfo extends DNObject implements IConfigCreator<DNObject> {

	private static final long serialVersionUID = 1L;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String dbAddr;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String dbUser;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String dbPwd;

	public String getDbAddr() {
		return dbAddr;
	}

	public void setDbAddr(String dbAddr) {
		this.dbAddr = dbAddr;
	}

	public String getDbUser() {
		return dbUser;
	}

	public void setDbUser(String dbUser) {
		this.dbUser = dbUser;
	}

	public String getDbPwd() {
		return dbPwd;
	}

	public void setDbPwd(String dbPwd) {
		this.dbPwd = dbPwd;
	}

	@Override
	protected AbstractMetadata _fetchSelfMetadata() {
		// Makes a new metadata object on every call.
		return new CreatorVolumeInfoMetadata();
	}

	@Override
	public DNObject createObject(Object... args) {
		// Returns this object itself and ignores args, so no separate object is ever built.
		return this;
	}
}
