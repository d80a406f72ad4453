package com.valrerio.core.sys;

/**
 * Namespace of an xml element: none, or the framework's own, written with the prefix "dn".
 */
public enum NamespaceType {
	None, DataNew;

	public static final String DATANEW_PREFIX = "dn";

	/**
	 * DataNewConst.ROOT_NODE uses this URI, written with DATANEW_PREFIX.
	 */
	public static final String DATANEW_URI = "urn:datanew";
}
