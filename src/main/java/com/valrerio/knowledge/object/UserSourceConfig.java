/*
 * A DNObject holding one string value, registered under the name userSourceConfig; its table
 * layout comes from UserSourceConfigMetadata.
 */
package com.valrerio.knowledge.object;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.knowledge.object.config.DNObjectConfig;

@DNObjectConfig(namespaceType = NamespaceType.DataNew, regName = "userSourceConfig")
public class UserSourceConfig extends DNObject implements IConfigCreator<DNObject> {

	private static final long serialVersionUID = 9085361785713331995L;

	/**
	 * Mapped as a simple attribute using camel-case naming.
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String value ;

	@Override
	protected AbstractMetadata _fetchSelfMetadata() {
		return new UserSourceConfigMetadata() ;
	}
	
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public DNObject createObject(Object... args) {
		// Ignores its arguments and returns the same instance it is called on.
		return this ;
	}

}
