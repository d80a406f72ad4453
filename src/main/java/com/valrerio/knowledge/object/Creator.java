/*
 * Data object for a developer's user id, company, address and phone, described to the framework by
 * CreatorMetadata.
 */
package com.valrerio.knowledge.object;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleAttribute;

/**
 * 开发者（应用创建者）信息，字段见 CreatorMetadata。
 */
public class Creator extends DNObject implements IConfigCreator<DNObject> {

	private static final long serialVersionUID = 1L;

	/**
	 * Each field is marked as a simple attribute with the Camel naming rule.
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String userId;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String company;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String addr;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String phone;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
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

	@Override
	protected AbstractMetadata _fetchSelfMetadata() {
		// Makes a new metadata object on every call.
		return new CreatorMetadata();
	}

	@Override
	public DNObject createObject(Object... args) {
		// Returns this object itself and ignores args, so the creator and the created object are
		// the same instance.
		return this;
	}
}
