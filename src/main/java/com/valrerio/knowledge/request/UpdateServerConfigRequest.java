/*
 * Carries a list of ServerConfig entries to update.
 */
package com.valrerio.knowledge.request;

import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.knowledge.object.ServerConfig;

import java.util.ArrayList;

public class UpdateServerConfigRequest extends BaseRequest {
	private static final long serialVersionUID = -6986913736627778033L;
	/**
	 * Declares the list as multiple ServerConfig elements under the Camel naming rule; the list is
	 * null until setConfigs is called.
	 */
	@ObjectElement(isMultiple = true, objectType = ServerConfig.class, namingRule = NamingRule.Camel)
	private ArrayList<ServerConfig> configs;

	public ArrayList<ServerConfig> getConfigs() {
		return configs;
	}

	public void setConfigs(ArrayList<ServerConfig> configs) {
		this.configs = configs;
	}
}
