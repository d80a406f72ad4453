/*
 * Shared default tenant id, client type and session limit.
 */
package com.valrerio.util;

public class Constants {
	public static String TENTANT_ID_DEFAULT = "1";
	public static String CLIENT_TYPE_DEFAULT = "HappyPortal";
	public static int SESSION_LIMIT_DEFAULT = 100;
}
