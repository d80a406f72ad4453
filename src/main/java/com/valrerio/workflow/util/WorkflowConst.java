/*
 * Holds string constants shared by the workflow code: variable and key names, the user and
 * workflow database names, error markers, a font name and database type labels.
 */
package com.valrerio.workflow.util;

public final class WorkflowConst {

	/**
	 * The private constructor keeps the class from being instantiated.
	 */
	private WorkflowConst() {

	}

	public static final String STARTER = "starter";

	public static final String WORKFLOW_USER ="_datanew_wf_user";

	//用户章节
	public static final String USER_SECTION = "user";

	public static final String HANDLER ="__user_task_handler";
	public static final String USER_DB_NAME = "user";
	public static final String WF_DB_NAME = "workflow";
	public static final String ERROR_VARIABLE ="__datanew_error";
	public static final String ERROR_NO_USER ="_datanew_nouser";
	public static final String ERROR_HTTP_ERROR ="_datanew_http_error";
	public static final String FONT_NAME ="微软雅黑";
	public static final String BUSINESS_DESCRIPTION="BUSINESS_DESCRIPTION_";
	public static final String ER_DURATION_="ER_DURATION_";	
	//db type
	public static final String DB_TYPE_ORACLE = "ORACLE";
	/**
	 * WorkflowUtils.DBTypeResolve returns only ORACLE, SQLSERVER or MYSQL from these labels.
	 */
	public static final String DB_TYPE_MYSQL = "MYSQL";
	public static final String DB_TYPE_SQLSERVER = "SQLSERVER";
	public static final String DB_TYPE_DB2 = "DB2";
	public static final String DB_TYPE_SYBASE = "SYBASE";
	
}
