package com.valrerio.core.sys;

import java.lang.annotation.Annotation;

/**
 * A member with its own name in xml or json: the given local name, else the member's name by
 * the naming rule, in the namespace of its namespace type.
 */
public abstract class NamedAttribute<A extends Annotation> extends BaseObjectAttribute<A> {
	private String localName;
	private NamespaceType namespaceType = NamespaceType.None;
	private NamingRule namingRule = NamingRule.Pascal;

	protected NamedAttribute() {
	}

	/** The name given by the annotation; null when the member's name is used. */
	public final String getLocalName() {
		return localName;
	}

	protected final void setLocalName(String value) {
		// Empty counts as not given, so getName falls back to the naming rule.
		localName = value == null || value.length() == 0 ? null : value;
	}

	public final NamespaceType getNamespaceType() {
		return namespaceType;
	}

	protected final void setNamespaceType(NamespaceType value) {
		// Null restores the default.
		namespaceType = value == null ? NamespaceType.None : value;
	}

	public final NamingRule getNamingRule() {
		return namingRule;
	}

	protected final void setNamingRule(NamingRule value) {
		// Null restores the default Pascal.
		namingRule = value == null ? NamingRule.Pascal : value;
	}

	/** The xml or json name of a member of that name. */
	public String getName(String memberName) {
		// With no local name and Pascal, "userName" gives "UserName".
		return localName != null ? localName : namingRule.format(memberName);
	}
}
