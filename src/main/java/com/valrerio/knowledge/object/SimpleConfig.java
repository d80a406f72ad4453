/*
 * Holds one static configuration entry as a value and a volume String on a DNObject subclass; this
 * class declares no name field of its own. _fetchSelfMetadata builds a new SimpleConfigMetadata
 * per call, and createObject returns this instance, ignoring its arguments.
 */
package com.valrerio.knowledge.object;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleAttribute;

/**
 * 静态配置项（名称-值），字段见 SimpleConfigMetadata。
 */
public class SimpleConfig extends DNObject implements IConfigCreator<DNObject> {

	private static final long serialVersionUID = 1L;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String value;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String volume;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getVolume() {
		return volume;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}

	@Override
	protected AbstractMetadata _fetchSelfMetadata() {
		return new SimpleConfigMetadata();
	}

	@Override
	public DNObject createObject(Object... args) {
		return this;
	}
}
