package com.valrerio.core.sys;

import com.valrerio.core.xml.XName;

public final class DataNewConst {
	/**
	 * Holds only constants; the private constructor blocks instances.
	 */
	private DataNewConst() {
	}

	/** Root element of a written object: dn:DataNew. */
	public static final XName ROOT_NODE = XName.get("DataNew", NamespaceType.DATANEW_URI);

	/** Root element without a namespace: DataNew. */
	public static final XName ROOT_NODE_NONS = XName.get("DataNew");
}
