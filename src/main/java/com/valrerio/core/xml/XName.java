/*
 * Holds an xml name as a local name plus a namespace uri, where the empty string means no
 * namespace. get(String) reads "{uri}Name", maps the "dn" prefix to the framework's uri, and drops
 * any other prefix, leaving the name with no namespace. equals and hashCode use both parts, and
 * toString writes the framework's namespace with its prefix, no namespace as the bare name, and
 * any other as "{uri}Name".
 */
package com.valrerio.core.xml;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.NamespaceType;

/**
 * An xml name: a local name and a namespace uri (empty for none). Text forms: "Name",
 * "{uri}Name" and "dn:Name" (the framework's namespace).
 */
public final class XName {
	private final String localName;
	private final String namespace;

	private XName(String localName, String namespace) {
		this.localName = localName;
		// A null namespace becomes "", so equals and hashCode can compare and hash it without null
		// checks.
		this.namespace = namespace == null ? "" : namespace;
	}

	public static XName get(String name) {
		DataNewDebug.assertArgumentNullOrEmpty(name, "name", null);
		if (name.startsWith("{")) {
			int end = name.indexOf('}');
			// For "{urn:x}Item", end is 6, so the local name is "Item" and the namespace is
			// "urn:x".
			return new XName(name.substring(end + 1), name.substring(1, end));
		}
		int colon = name.indexOf(':');
		// colon > 0 leaves a name that starts with ':' untouched; for "xs:string" the prefix is
		// not the framework's, so the result is "string" with no namespace.
		if (colon > 0 && NamespaceType.DATANEW_PREFIX.equals(name.substring(0, colon))) {
			return new XName(name.substring(colon + 1), NamespaceType.DATANEW_URI);
		}
		return new XName(colon > 0 ? name.substring(colon + 1) : name, "");
	}

	public static XName get(String localName, String namespace) {
		DataNewDebug.assertArgumentNullOrEmpty(localName, "localName", null);
		return new XName(localName, namespace);
	}

	public String getLocalName() {
		return localName;
	}

	public String getNamespaceName() {
		return namespace;
	}

	/** The name as written: with the "dn:" prefix in the framework's namespace. */
	public String getQualifiedName() {
		return NamespaceType.DATANEW_URI.equals(namespace) ? NamespaceType.DATANEW_PREFIX + ":" + localName : localName;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof XName)) {
			return false;
		}
		XName other = (XName) obj;
		return localName.equals(other.localName) && namespace.equals(other.namespace);
	}

	@Override
	public int hashCode() {
		return localName.hashCode() * 31 + namespace.hashCode();
	}

	@Override
	public String toString() {
		return namespace.length() == 0 || NamespaceType.DATANEW_URI.equals(namespace) ? getQualifiedName()
				: "{" + namespace + "}" + localName;
	}
}
