/*
 * Holds the agent id, short name and full name of a Ding record, each marked as a SimpleElement
 * with camel-case naming. DingMetadata maps the same three fields to columns, and createObject
 * returns the instance itself.
 */
package com.valrerio.knowledge.object;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleElement;

public class Ding extends DNObject implements IConfigCreator<DNObject>{

	private static final long serialVersionUID = 6854392598869589227L;
	@SimpleElement(namingRule = NamingRule.Camel)
	private String agentId;
	@SimpleElement(namingRule = NamingRule.Camel)
	private String shortName;
	@SimpleElement(namingRule = NamingRule.Camel)
	private String fullName;
	
	public String getAgentId() {
		return agentId;
	}
	
	public String getShortName() {
		return shortName;
	}
	
	public String getFullName() {
		return fullName;
	}
	
	public void setAgentId(String agentId) {
		this.agentId = agentId;
	}
	
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
	
	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	@Override
	public DNObject createObject(Object... args) {
		return this;
	}
	
	@Override
	protected AbstractMetadata _fetchSelfMetadata() {
		return new DingMetadata();
	}
	
}
