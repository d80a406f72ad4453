/*
 * Holds the details of one running process instance in private fields that are written only
 * through their setters; no getter is declared. Every field is a String except priority, which is
 * an int.
 */
package com.valrerio.workflow.entity;

/**
 * 运行中的流程实例信息（由ActivitiEngineImpl.transformProcessInstance转换而来）
 */
public class ERProcessInstance {
	private String id;
	private String name;
	private String processDefinitionId;
	private String processDefinitionName;
	/**
	 * Stored as text, not as a boolean, so whatever string the caller passes is kept unchanged.
	 */
	private String suspended;
	private String createProcessInstanceUser;
	/** 当前任务的优先级、创建时间、名称和处理人 */
	private int priority;
	/**
	 * Kept as text, and no date parsing or format check is done here.
	 */
	private String createTime;
	private String taskName;
	private String assignee;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setProcessDefinitionId(String processDefinitionId) {
		this.processDefinitionId = processDefinitionId;
	}

	public void setProcessDefinitionName(String processDefinitionName) {
		this.processDefinitionName = processDefinitionName;
	}

	public void setSuspended(String suspended) {
		this.suspended = suspended;
	}

	public void setCreateProcessInstanceUser(String createProcessInstanceUser) {
		this.createProcessInstanceUser = createProcessInstanceUser;
	}

	/**
	 * The setter takes a primitive int, so a priority that is never set reads as 0 rather than
	 * null.
	 */
	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public void setAssignee(String assignee) {
		this.assignee = assignee;
	}
}
