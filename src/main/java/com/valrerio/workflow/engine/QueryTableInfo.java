/*
 * Defines the paged SQL views the engine queries over the Activiti tables: task rows from
 * act_ru_task, process instance rows from act_hi_procinst, and for each table a view of
 * PROC_DEF_ID_ with a row count. Each static block runs right after the field it configures, so a
 * table's default order is set before other classes can use it.
 */
package com.valrerio.workflow.engine;

import com.valrerio.workflow.util.PageSqlTable;

/** 表名信息 */
final class QueryTableInfo {

	/** 工作流数据 **/
	private static final String HistoryFields = "ID_,PROC_INST_ID_,BUSINESS_KEY_,PROC_DEF_ID_,START_TIME_,END_TIME_,DURATION_,START_USER_ID_,TENANT_ID_,NAME_";
	private static final String HistoryTableName = "act_hi_procinst";

	private static final String RuntimeFields = "ID_,EXECUTION_ID_,PROC_INST_ID_,PROC_DEF_ID_,NAME_,TASK_DEF_KEY_,ASSIGNEE_,PRIORITY_,CREATE_TIME_,SUSPENSION_STATE_,TENANT_ID_,FORM_KEY_";
	private static final String RuntimeTableName = "act_ru_task";

	/** 工作流分组数据 **/
	private static final String WfGroupFields = "PROC_DEF_ID_, COUNT(1) AS COUNT_";

	/** 历史 流程 **/
	public static final PageSqlTable HISTORY_PROCESS = new PageSqlTable(
			"workflow", HistoryFields, HistoryTableName);
	static {
		// Most recently finished instances come first when no order is given.
		HISTORY_PROCESS.setDefaultOrderBy("END_TIME_ DESC ");
	}

	/** 运行时的流程 **/
	public static final PageSqlTable RUNTIME_PROCESS = new PageSqlTable(
			"workflow", RuntimeFields, RuntimeTableName);
	static {
		// Higher-priority tasks come first, then the newest within the same priority.
		RUNTIME_PROCESS.setDefaultOrderBy("PRIORITY_ DESC, CREATE_TIME_ DESC");
	}

	/** 按流程定义Id分组的任务 **/
	public static final PageSqlTable WORKFLOW_GROUP = new PageSqlTable(
			"workflow", WfGroupFields, RuntimeTableName);

	/** 按流程定义Id分组的任务 **/
	public static final PageSqlTable HISTORY_GROUP = new PageSqlTable(
			"workflow", WfGroupFields, HistoryTableName);

	/**
	 * Same fields, table and default order as RUNTIME_PROCESS.
	 */
	public static final PageSqlTable WORKFLOW = new PageSqlTable("workflow",
			RuntimeFields, RuntimeTableName);

	static {
		WORKFLOW.setDefaultOrderBy("PRIORITY_ DESC, CREATE_TIME_ DESC");
	}

}
