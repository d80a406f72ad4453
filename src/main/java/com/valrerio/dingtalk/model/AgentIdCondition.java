/*
 * Carries a micro-app agentId as a request condition on top of BaseResult; the no-argument
 * constructor leaves agentId at 0.
 */
package com.valrerio.dingtalk.model;

import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleElement;
import com.valrerio.im.BaseResult;

/**
 * 以微应用的agentId为条件的请求内容。
 */
public class AgentIdCondition extends BaseResult {
	@SimpleElement(namingRule = NamingRule.Camel)
	private long agentId;

	public AgentIdCondition() {
	}

	public AgentIdCondition(long agentId) {
		this.agentId = agentId;
	}

	public long getAgentId() {
		return agentId;
	}
}
