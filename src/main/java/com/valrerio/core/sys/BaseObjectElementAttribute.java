package com.valrerio.core.sys;

/**
 * Attribute of a configuration class read from xml: its element name is the registered name
 * (the class name less "Config" and the suffix), written in its namespace and naming rule.
 */
public abstract class BaseObjectElementAttribute extends BasePlugInAttribute {
	public static final String CONFIG_SUFFIX = "Config";

	private String namespace;
	private NamespaceType namespaceType = NamespaceType.None;
	private NamingRule namingRule = NamingRule.Pascal;
	private boolean useConstructor;

	public BaseObjectElementAttribute() {
	}

	@Override
	public String getRegName(Class<?> type) {
		String name = getRegName();
		// A given regName is used as it is; no suffix is removed.
		if (name != null && name.length() > 0) {
			return name;
		}
		DataNewDebug.assertArgumentNull(type, "type", this);
		// Config is removed before the suffix. With suffix Section, FooSectionConfig gives Foo but
		// FooConfigSection gives FooConfig.
		return removeSuffix(removeSuffix(type.getSimpleName(), CONFIG_SUFFIX), getSuffix());
	}

	/** Namespace uri; used when the type is not None and the uri is given. */
	public final String getNamespace() {
		return namespace;
	}

	public final void setNamespace(String value) {
		namespace = value;
	}

	public final NamespaceType getNamespaceType() {
		return namespaceType;
	}

	public final void setNamespaceType(NamespaceType value) {
		// Null resets to None.
		namespaceType = value == null ? NamespaceType.None : value;
	}

	public final NamingRule getNamingRule() {
		return namingRule;
	}

	public final void setNamingRule(NamingRule value) {
		// Null resets to Pascal.
		namingRule = value == null ? NamingRule.Pascal : value;
	}

	public final boolean isUseConstructor() {
		return useConstructor;
	}

	public final void setUseConstructor(boolean value) {
		useConstructor = value;
	}
}
