/*
 * Serializable holder for a volume's name, description, system name and authorization flag, all as
 * Camel-named simple attributes. Unlike the DNObject types beside it, it has no metadata or
 * creator hooks.
 */
package com.valrerio.knowledge.object;

import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleAttribute;

/**
 * 应用（卷）的简要信息：名称、描述、系统名称以及是否已授权。
 */
public class VolumeInfo implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String name;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String descript;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String systemName;

	/**
	 * This is a primitive boolean, so an object whose flag was never set reads as not authorized
	 * (false).
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private boolean authorized;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescript() {
		return descript;
	}

	public void setDescript(String descript) {
		this.descript = descript;
	}

	public String getSystemName() {
		return systemName;
	}

	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}

	public boolean isAuthorized() {
		return authorized;
	}

	public void setAuthorized(boolean authorized) {
		this.authorized = authorized;
	}
}
