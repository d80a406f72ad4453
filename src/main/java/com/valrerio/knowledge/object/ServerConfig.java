/*
 * Holds one server configuration entry as a key, a value and a description on a DNObject subclass,
 * read and written only through plain accessors. _fetchSelfMetadata builds a new
 * ServerConfigMetadata each call, and createObject returns this instance.
 */
package com.valrerio.knowledge.object;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleAttribute;

/**
 * 服务器配置项（键值对），字段见 ServerConfigMetadata。
 */
public class ServerConfig extends DNObject implements IConfigCreator<DNObject> {

	private static final long serialVersionUID = 1L;

	/**
	 * Nothing here enforces that keys are unique or non-null; duplicates are left to whatever
	 * stores these objects.
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String key;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String value;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String description;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	protected AbstractMetadata _fetchSelfMetadata() {
		return new ServerConfigMetadata();
	}

	@Override
	public DNObject createObject(Object... args) {
		return this;
	}
}
