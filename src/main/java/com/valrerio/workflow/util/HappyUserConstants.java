/*
 * Two public static, non-final String values shared as defaults.
 */
package com.valrerio.workflow.util;

public class HappyUserConstants {
	public static String DB_USER_PRE = "db_user";
	public static String DEF_TENANT_ID = "1";
}
