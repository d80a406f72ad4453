package com.valrerio.workflow;

/**
 * 工作流变量常量
 */
public class WorkFlowVariateConst {

	/**
	 * 设计阶段的任务ID变量
	 */
	public final static String VARIATE_DESIGN_TASKID = "${任务ID}";

	/**
	 * 运行阶段的任务ID变量
	 */
	public final static String VARIATE_RUN_TASKID = "{DN_TaskID}";
}
