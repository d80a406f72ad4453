/*
 * Global switch for multi-tenant mode, off by default. isNeedCollectWebsiteInfo answers false
 * unless it is set.
 */
package com.valrerio.dnserver;

public class DNServerOption {
	/**
	 * 是否是多租户模式。
	 */
	public static boolean multTenantMode=false;
}
