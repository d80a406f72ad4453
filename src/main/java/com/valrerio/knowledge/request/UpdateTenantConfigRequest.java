/*
 * Carries a list of TenantConfig entries to update.
 */
package com.valrerio.knowledge.request;

import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.knowledge.object.TenantConfig;

import java.util.ArrayList;

public class UpdateTenantConfigRequest extends BaseRequest {
	private static final long serialVersionUID = -6613176603375568972L;
	/**
	 * Declares the list as multiple TenantConfig elements under the Camel naming rule; the list is
	 * null until setConfigs is called.
	 */
	@ObjectElement(isMultiple = true, objectType = TenantConfig.class, namingRule = NamingRule.Camel)
	private ArrayList<TenantConfig> configs;

	public ArrayList<TenantConfig> getConfigs() {
		return configs;
	}

	public void setConfigs(ArrayList<TenantConfig> configs) {
		this.configs = configs;
	}
}
